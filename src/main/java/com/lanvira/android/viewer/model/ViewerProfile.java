/*
 * Holds the viewer's settings in memory and moves them to and from a PreferencesHelper as flat
 * string and boolean keys. Each server is stored as a group of numbered keys such as
 * viewer_username0 and viewer_server_host0, plus a viewer_server_count. saveSettings writes these
 * keys and setupLoginInfo reads them back. Recent hosts live in five fixed slots,
 * viewer_recent_server0 to viewer_recent_server4, which addRecentServer writes and setupLoginInfo
 * reads. Bandwidth and storage values are loaded only by setupWithSettings, so a full load needs
 * both setup methods.
 */
package com.lanvira.android.viewer.model;

import com.lanvira.android.combined.model.PreferencesHelper;

import java.util.ArrayList;
import java.util.Locale;

import text.regex.StringUtils;

public final class ViewerProfile {
   /**
    * No method here saves or loads this value; it holds whatever the setter last set, and 0 at
    * first.
    */
   private int defaultServer;
   private String folderPrefix;
   /**
    * Starts true, but setupLoginInfo replaces it with the stored viewer_remember value.
    */
   private boolean remember = true;
   /**
    * Most recent host first, lower-cased and never empty; addRecentServer keeps it at five entries
    * or fewer.
    */
   private ArrayList<String> recentServers;
   /**
    * Only the setter changes it; it has no preference key.
    */
   private String recDir = "";
   private ArrayList<VIDServer> servers;
   private boolean showBandwidth;
   private String storageLocation;

   public ViewerProfile() {
      this.servers = new ArrayList<>();
      this.folderPrefix = "Movies/Lanvira";
      this.storageLocation = "Internal";
      this.recentServers = new ArrayList<>();
   }

   public final void addRecentServer(String hostname, PreferencesHelper helper) {
      boolean isEmpty = false;
      // The StringUtils.trim result is lower-cased with Locale.ROOT, so hosts that differ only in
      // case become one entry, whatever the device language.
      String trimmed = StringUtils.trim(hostname).toString();
      Locale locale = Locale.ROOT;
      String normalized = trimmed.toLowerCase(locale);
      CharSequence normalizedSequence = normalized;
      // Blank input changes nothing: neither the list nor any preference is touched.
      if (normalizedSequence.length() == 0) {
         isEmpty = true;
      }

      if (!isEmpty) {
         // Removing first and then inserting at 0 moves an existing host to the front instead of
         // adding it twice. Example: [a, b, c, d, e] plus "C" gives [c, a, b, d, e]; adding "f"
         // next gives six entries, and e is dropped.
         this.recentServers.remove(normalized);
         this.recentServers.add(0, normalized);
         // Keep at most five recent servers
         if (this.recentServers.size() > 5) {
            // One removal is enough because each call adds at most one entry to a list that
            // already has five or fewer.
            ArrayList<String> recent = this.recentServers;
            recent.remove(recent.size() - 1);
         }

         int index = 0;

         // Write all five slots, clearing those without an entry
         for(int limit = 5; index < limit; ++index) {
            String key;
            if (index < this.recentServers.size()) {
               StringBuilder keyBuilder = new StringBuilder();
               keyBuilder.append("viewer_recent_server");
               keyBuilder.append(index);
               key = keyBuilder.toString();
               // The hostname parameter is reused here to hold the value being saved.
               hostname = this.recentServers.get(index);
            } else {
               StringBuilder emptyKeyBuilder = new StringBuilder();
               emptyKeyBuilder.append("viewer_recent_server");
               emptyKeyBuilder.append(index);
               key = emptyKeyBuilder.toString();
               // The empty string clears a slot left over from an earlier, longer list;
               // setupLoginInfo skips empty slots when it reads.
               hostname = "";
            }

            helper.saveString(key, hostname);
         }
      }
   }

   /**
    * Writes the flags, the storage values and six keys for each server, each key ending in that
    * server's list index. Keys from earlier saves at indices at or above the new count stay
    * behind, but setupLoginInfo reads only up to viewer_server_count, so they are ignored. This
    * method writes no recent servers, defaultServer or recDir.
    */
   public final void saveSettings(PreferencesHelper helper) {
      helper.saveBool("viewer_remember", this.remember);
      helper.saveBool("viewer_show_bandwidth", this.showBandwidth);
      helper.saveString("viewer_server_count", String.valueOf(this.servers.size()));
      helper.saveString("viewer_storage_prefix", this.folderPrefix);
      helper.saveString("viewer_storage_type", this.storageLocation);
      int count = this.servers.size();

      for(int i = 0; i < count; ++i) {
         StringBuilder keyBuilder = new StringBuilder();
         keyBuilder.append("viewer_username");
         keyBuilder.append(i);
         // viewer_username holds getLogin and viewer_server_name holds getUsername; setupLoginInfo
         // maps them back the same way, so change both places together.
         helper.saveString(keyBuilder.toString(), this.servers.get(i).getLogin());
         keyBuilder = new StringBuilder();
         keyBuilder.append("viewer_password");
         keyBuilder.append(i);
         helper.saveString(keyBuilder.toString(), this.servers.get(i).getPassword());
         keyBuilder = new StringBuilder();
         keyBuilder.append("viewer_server_host");
         keyBuilder.append(i);
         helper.saveString(keyBuilder.toString(), this.servers.get(i).getHost());
         keyBuilder = new StringBuilder();
         keyBuilder.append("viewer_server_port");
         keyBuilder.append(i);
         // Port and encryption are saved as decimal strings and read back with Integer.parseInt.
         helper.saveString(keyBuilder.toString(), String.valueOf(this.servers.get(i).getPort()));
         keyBuilder = new StringBuilder();
         keyBuilder.append("viewer_server_encryption");
         keyBuilder.append(i);
         helper.saveString(keyBuilder.toString(), String.valueOf(this.servers.get(i).getEncryption()));
         keyBuilder = new StringBuilder();
         keyBuilder.append("viewer_server_name");
         keyBuilder.append(i);
         helper.saveString(keyBuilder.toString(), this.servers.get(i).getUsername());
      }

   }

   public final int getDefaultServer() {
      return this.defaultServer;
   }

   public final String getFolderPrefix() {
      return this.folderPrefix;
   }

   public final String getRecDir() {
      return this.recDir;
   }

   public final ArrayList<String> getRecentServers() {
      return this.recentServers;
   }

   public final boolean getRemember() {
      return this.remember;
   }

   public final ArrayList<VIDServer> getServers() {
      return this.servers;
   }

   public final boolean getShowBandwidth() {
      return this.showBandwidth;
   }

   public final String getStorageLocation() {
      return this.storageLocation;
   }

   public final void setDefaultServer(int defaultServer) {
      this.defaultServer = defaultServer;
   }

   public final void setFolderPrefix(String folderPrefix) {
      this.folderPrefix = folderPrefix;
   }

   public final void setRecDir(String recDir) {
      this.recDir = recDir;
   }

   public final void setRecentServers(ArrayList<String> recentServers) {
      this.recentServers = recentServers;
   }

   public final void setRemember(boolean remember) {
      this.remember = remember;
   }

   public final void setServers(ArrayList<VIDServer> servers) {
      this.servers = servers;
   }

   public final void setShowBandwidth(boolean showBandwidth) {
      this.showBandwidth = showBandwidth;
   }

   public final void setStorageLocation(String storageLocation) {
      this.storageLocation = storageLocation;
   }

   /**
    * Rebuilds remember, the server list and the recent list from preferences.
    */
   public final void setupLoginInfo(PreferencesHelper helper) {
      this.remember = helper.getBoolValue("viewer_remember");
      String value = helper.getStringValue("viewer_server_count");
      int count;
      // No stored count means zero servers; a non-numeric value makes Integer.parseInt throw
      // NumberFormatException.
      if (value != null) {
         count = Integer.parseInt(value);
      } else {
         count = 0;
      }

      // A count of zero leaves the current servers list as it is; only a positive count replaces
      // it.
      if (count > 0) {
         if (!this.servers.isEmpty()) {
            this.servers.clear();
         }

         int index = 0;

         while(true) {
            if (index >= count) {
               break;
            }

            // A missing text key becomes an empty string, so a partly written server still loads.
            VIDServer server = new VIDServer();
            StringBuilder keyBuilder = new StringBuilder();
            keyBuilder.append("viewer_username");
            keyBuilder.append(index);
            value = helper.getStringValue(keyBuilder.toString());
            String field = value;
            if (value == null) {
               field = "";
            }

            server.setLogin(field);
            keyBuilder = new StringBuilder();
            keyBuilder.append("viewer_password");
            keyBuilder.append(index);
            value = helper.getStringValue(keyBuilder.toString());
            field = value;
            if (value == null) {
               field = "";
            }

            server.setPassword(field);
            keyBuilder = new StringBuilder();
            keyBuilder.append("viewer_server_host");
            keyBuilder.append(index);
            value = helper.getStringValue(keyBuilder.toString());
            field = value;
            if (value == null) {
               field = "";
            }

            server.setHost(field);
            keyBuilder = new StringBuilder();
            keyBuilder.append("viewer_server_name");
            keyBuilder.append(index);
            value = helper.getStringValue(keyBuilder.toString());
            field = value;
            if (value == null) {
               field = "";
            }

            server.setUsername(field);
            StringBuilder portKeyBuilder = new StringBuilder();
            portKeyBuilder.append("viewer_server_port");
            portKeyBuilder.append(index);
            value = helper.getStringValue(portKeyBuilder.toString());
            field = value;
            if (value == null) {
               field = "0";
            }

            // A missing port or encryption key becomes 0, but a non-numeric stored value throws
            // out of this method and leaves servers only partly filled.
            server.setPort(Integer.parseInt(field));
            keyBuilder = new StringBuilder();
            keyBuilder.append("viewer_server_encryption");
            keyBuilder.append(index);
            value = helper.getStringValue(keyBuilder.toString());
            field = value;
            if (value == null) {
               field = "0";
            }

            server.setEncryption(Integer.parseInt(field));
            this.servers.add(server);
            ++index;
         }
      }

      // The list is cleared in place, so a list obtained earlier from getRecentServers also shows
      // the reload.
      this.recentServers.clear();

      for(int slot = 0; slot < 5; ++slot) {
         StringBuilder keyBuilder = new StringBuilder();
         keyBuilder.append("viewer_recent_server");
         keyBuilder.append(slot);
         String stored = helper.getStringValue(keyBuilder.toString());
         String recentHost = stored;
         if (stored == null) {
            recentHost = "";
         }

         // Empty slots are skipped. Example: if slots 0 and 2 are filled and slot 1 is empty, the
         // result is a two-entry list in slot order.
         if (recentHost.length() > 0) {
            this.recentServers.add(recentHost);
         }
      }

   }

   /**
    * Loads bandwidth and storage settings. Without a stored prefix the value becomes "Lanvira",
    * not the constructor's "Movies/Lanvira".
    */
   public final void setupWithSettings(PreferencesHelper helper) {
      this.showBandwidth = helper.getBoolValue("viewer_show_bandwidth");
      String value = helper.getStringValue("viewer_storage_prefix");
      String result = value;
      if (value == null) {
         result = "Lanvira";
      }

      this.folderPrefix = result;
      // Defaults to "Internal", the same as the constructor.
      value = helper.getStringValue("viewer_storage_type");
      result = value;
      if (value == null) {
         result = "Internal";
      }

      this.storageLocation = result;
   }
}
