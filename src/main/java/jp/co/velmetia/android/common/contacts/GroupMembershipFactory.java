package jp.co.velmetia.android.common.contacts;

import android.content.ContentResolver;

import jp.co.velmetia.android.common.util.DeviceInfo;

/**
 * Within the Android Contacts Data table,
 * GroupMembership is one of the available MIMETypes.
 *
 */
public final class GroupMembershipFactory {
    
    /**
     * ContactsContract appeared in API level 5. Devices at SDK 4 or below therefore use the legacy
     * provider, and newer ones use the Data table.
     */
    public static GroupMemberRepository create(ContentResolver resolver) {
        if (DeviceInfo.sdkVersion <= 4)
            return new LegacyGroupMembership(resolver);
        else
            return new DataGroupMembership(resolver);
    }
}
