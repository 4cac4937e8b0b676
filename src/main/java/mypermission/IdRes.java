/*
 * Mirrors the app's R.id values under the same names so the permission screen can look its views
 * up. A view renamed in a layout must be renamed here too, or compilation fails. Each permission
 * row has a group of ids built from one prefix: _row, _anim, _title_text, _desc_text and, for most
 * rows, _text.
 */
package mypermission;

import jp.gartenia.android.rotationcontrolpro.R;

/** The permission screen's R.id ids under the name it imports. */
public final class IdRes {
    /**
     * The access group; groups are listed alphabetically, and the order has no effect on the
     * values.
     */
    public static final int access_anim = R.id.access_anim;
    public static final int access_desc_text = R.id.access_desc_text;
    public static final int access_row = R.id.access_row;
    public static final int access_text = R.id.access_text;
    public static final int access_title_text = R.id.access_title_text;
    public static final int bluetooth_anim = R.id.bluetooth_anim;
    public static final int bluetooth_desc_text = R.id.bluetooth_desc_text;
    public static final int bluetooth_row = R.id.bluetooth_row;
    public static final int bluetooth_text = R.id.bluetooth_text;
    public static final int bluetooth_title_text = R.id.bluetooth_title_text;
    /**
     * Ids outside the row groups: two buttons and one message text.
     */
    public static final int btn_negative = R.id.btn_negative;
    public static final int btn_positive = R.id.btn_positive;
    public static final int dialog_message_text = R.id.dialog_message_text;
    public static final int location_anim = R.id.location_anim;
    public static final int location_desc_text = R.id.location_desc_text;
    public static final int location_row = R.id.location_row;
    public static final int location_text = R.id.location_text;
    public static final int location_title_text = R.id.location_title_text;
    /**
     * manage_storage is a prefix of its own; its ids are not part of the storage group below.
     */
    public static final int manage_storage_anim = R.id.manage_storage_anim;
    public static final int manage_storage_desc_text = R.id.manage_storage_desc_text;
    public static final int manage_storage_row = R.id.manage_storage_row;
    public static final int manage_storage_text = R.id.manage_storage_text;
    public static final int manage_storage_title_text = R.id.manage_storage_title_text;
    /**
     * The notification group has notification_badge_text instead of a plain _text id, so code that
     * loops over prefixes cannot assume one.
     */
    public static final int notification_anim = R.id.notification_anim;
    public static final int notification_badge_text = R.id.notification_badge_text;
    public static final int notification_desc_text = R.id.notification_desc_text;
    public static final int notification_row = R.id.notification_row;
    public static final int notification_title_text = R.id.notification_title_text;
    /**
     * The overlay group likewise has overlay_count_text instead of a plain _text id.
     */
    public static final int overlay_anim = R.id.overlay_anim;
    public static final int overlay_count_text = R.id.overlay_count_text;
    public static final int overlay_desc_text = R.id.overlay_desc_text;
    public static final int overlay_row = R.id.overlay_row;
    public static final int overlay_title_text = R.id.overlay_title_text;
    public static final int storage_anim = R.id.storage_anim;
    public static final int storage_desc_text = R.id.storage_desc_text;
    public static final int storage_row = R.id.storage_row;
    public static final int storage_text = R.id.storage_text;
    public static final int storage_title_text = R.id.storage_title_text;
    /**
     * system and usage follow the full five-id pattern, like access, bluetooth, location and
     * storage.
     */
    public static final int system_anim = R.id.system_anim;
    public static final int system_desc_text = R.id.system_desc_text;
    public static final int system_row = R.id.system_row;
    public static final int system_text = R.id.system_text;
    public static final int system_title_text = R.id.system_title_text;
    public static final int usage_anim = R.id.usage_anim;
    public static final int usage_desc_text = R.id.usage_desc_text;
    public static final int usage_row = R.id.usage_row;
    public static final int usage_text = R.id.usage_text;
    public static final int usage_title_text = R.id.usage_title_text;
}
