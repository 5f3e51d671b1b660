/*
 * Observer that copies LiveData values into the login form of a LoginEncoderFragment, with mode
 * choosing the value and the field. Mode 0 maps a server list to stream ids for a dropdown
 * adapter. Mode 1 fills the server name and mode 2 the port, falling back to 7978. Mode 3 fills
 * the encryption mode looked up by index, and any other mode fills the encoder id. Every mode but
 * 0 reads the fragment's binding, so a change delivered while binding is null throws
 * NullPointerException.
 */
package app.encoder.ui;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import androidx.lifecycle.Observer;
import androidx.navigation.ui.R;

import com.lanvira.android.encoder.view.LoginEncoderFragment;
import com.lanvira.android.viewer.model.VIDServer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.main.EncryptionModes;
import app.ui.binding.LoginBinding;
import kotlin.collections.CollectionsKt;
import text.regex.StringUtils;
import kotlin.jvm.internal.Intrinsics;

public final class LoginObserver implements Observer {

    public final int mode;
    public final LoginEncoderFragment fragment;
    public LoginObserver(LoginEncoderFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        int mode = this.mode;
        int one = 1;
        LoginEncoderFragment fragment = this.fragment;
        switch (mode) {
            case 0:
                List serverList = (List) obj;
                int i = LoginEncoderFragment.DEFAULT_STATE;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Context requireContext = fragment.requireContext();
                Intrinsics.checkNotNullExpressionValue(serverList, "it");
                // The list is pre-sized to the server list's size.
                ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(serverList, 10));
                Iterator it = serverList.iterator();
                while (it.hasNext()) {
                    // Each element must be a VIDServer, and the stream ids keep the list's order.
                    arrayList.add(((VIDServer) it.next()).getStreamid());
                }
                new ArrayAdapter(requireContext, R.layout.support_simple_spinner_dropdown_item, arrayList).setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                return;
            case 1:
                String str = (String) obj;
                int i2 = LoginEncoderFragment.DEFAULT_STATE;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // A null string, or one for which StringUtils.H returns true, clears the field to
                // an empty string. Any other value is shown as received.
                if (((str == null || StringUtils.H(str)) ? one : 0) != 0) {
                    LoginBinding loginBinding = fragment.binding;
                    Intrinsics.checkNotNull(loginBinding);
                    loginBinding.etServername.setText("");
                    return;
                }
                LoginBinding loginBinding2 = fragment.binding;
                Intrinsics.checkNotNull(loginBinding2);
                loginBinding2.etServername.setText(str);
                return;
            case 2:
                String str2 = (String) obj;
                int i3 = LoginEncoderFragment.DEFAULT_STATE;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // The received port is shown only if it is not null, StringUtils.H returns false
                // for it, and it is not "0". Otherwise the field shows 7978; for example, a value
                // of 0 shows 7978.
                if (((str2 == null || StringUtils.H(str2)) ? one : 0) == 0 && !Intrinsics.areEqual(str2, "0")) {
                    LoginBinding loginBinding3 = fragment.binding;
                    Intrinsics.checkNotNull(loginBinding3);
                    loginBinding3.etServeport.setText(str2);
                    return;
                }
                LoginBinding loginBinding4 = fragment.binding;
                Intrinsics.checkNotNull(loginBinding4);
                loginBinding4.etServeport.setText("7978");
                return;
            case 3:
                Integer num = (Integer) obj;
                int i4 = LoginEncoderFragment.DEFAULT_STATE;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                ArrayAdapter arrayAdapter = fragment.encryptionAdapter;
                Filter filter3;
                // The adapter's filter is run with null both before and after the text is set.
                // Each run is skipped when there is no adapter or it has no filter.
                if (!(arrayAdapter == null || (filter3 = arrayAdapter.getFilter()) == null)) {
                    filter3.filter(null);
                }
                LoginBinding loginBinding5 = fragment.binding;
                Intrinsics.checkNotNull(loginBinding5);
                ArrayList arrayList2 = EncryptionModes.encryptionModes;
                Intrinsics.checkNotNullExpressionValue(num, "it");
                // A null num already fails at the check above. An index outside encryptionModes
                // throws IndexOutOfBoundsException, and the element found is cast to CharSequence.
                Object mode2 = arrayList2.get(num);
                loginBinding5.etServerEncryption.setText((CharSequence) mode2, false);
                ArrayAdapter arrayAdapter2 = fragment.encryptionAdapter;
                Filter filter2;
                if (arrayAdapter2 != null && (filter2 = arrayAdapter2.getFilter()) != null) {
                    filter2.filter(null);
                    return;
                }
                return;
            default:
                String str3 = (String) obj;
                int i5 = LoginEncoderFragment.DEFAULT_STATE;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                LoginBinding loginBinding6 = fragment.binding;
                Intrinsics.checkNotNull(loginBinding6);
                // No null or empty check is made here, unlike the server name and port cases.
                loginBinding6.etEncoderID.setText(str3);
                return;
        }
    }
}
