/*
 * Row model for a multi-type list: a title, a description, an icon resource, an action to run, and
 * an itemType that selects the row layout.
 */
package cn.mm.anymarc.me;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import lombok.Data;

import rx.functions.Action0;

@Data
public class ListItem implements MultiItemEntity {
    public Action0 action;
    public String title;
    public String description;
    public int icon;
    public int itemType;

    /**
     * Rows built this way get item type 0.
     */
    public ListItem(String title, String description, int icon, Action0 action) {
        this(title , description , icon , 0 , action);
    }

    public ListItem(String title, String description, int icon , int itemType , Action0 action) {
        this.action = action;
        this.title = title;
        this.description = description;
        this.icon = icon;
        this.itemType = itemType;
    }
}
