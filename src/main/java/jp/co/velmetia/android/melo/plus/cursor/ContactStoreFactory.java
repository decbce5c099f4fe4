/*
 * Picks the OffsetStore for the running platform: SDK version 4 or lower gets BaseContactStore,
 * any newer one gets GroupContactStore, which also matches ContactsContract URIs.
 */
package jp.co.velmetia.android.melo.plus.cursor;

import android.content.ContentResolver;

import jp.co.velmetia.android.common.util.DeviceInfo;

/**
 * SDKバージョンに応じた {@link OffsetStore} を生成する。
 *
 */
public final class ContactStoreFactory {
    
    public static OffsetStore create(final ContentResolver resolver) {
        
        final int os = DeviceInfo.sdkVersion;
        final OffsetStore store;
        
        if (os <= 4) {
            
            store = new BaseContactStore(resolver);
            
        } else {
            
            store = new GroupContactStore(resolver);
        }
        
        return store;
    }

}
