/*
 * Holds login fields: machineid, username, password and version as strings, and clienttype as a
 * nullable Integer. The constructor sets all five and each setter replaces one.
 */
package com.lanvira.android.viewer.model.fepuRequests;

public final class LoginAuthMessage {
   private Integer clienttype;
   private String machineid;
   private String password;
   private String username;
   private String version;

   /**
    * username and password are adjacent String parameters, so swapping them still compiles;
    * clienttype can be null because it is a boxed Integer.
    */
   public LoginAuthMessage(String machineid, String username, String password, Integer clienttype, String version) {
      this.machineid = machineid;
      this.username = username;
      this.password = password;
      this.clienttype = clienttype;
      this.version = version;
   }

   public final Integer getClienttype() {
      return this.clienttype;
   }

   public final String getMachineid() {
      return this.machineid;
   }

   public final String getPassword() {
      return this.password;
   }

   public final String getUsername() {
      return this.username;
   }

   public final String getVersion() {
      return this.version;
   }

   public final void setClienttype(Integer clienttype) {
      this.clienttype = clienttype;
   }

   public final void setMachineid(String machineid) {
      this.machineid = machineid;
   }

   public final void setPassword(String password) {
      this.password = password;
   }

   public final void setUsername(String username) {
      this.username = username;
   }

   public final void setVersion(String version) {
      this.version = version;
   }
}
