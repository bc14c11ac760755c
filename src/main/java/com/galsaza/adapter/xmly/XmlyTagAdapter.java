/*
 * Lists a category's tags on XmlyRowAdapter. getData and setData expose and replace the list, and
 * bind shows only each XmlyNewTagListItem's tag_name.
 */
package com.galsaza.adapter.xmly;

import android.app.Activity;
import android.view.View;

import com.galsaza.adapter.ximalaya.XmlyRowAdapter;
import com.galsaza.model.ximalaya_new.XmlyNewBaseItem;
import com.galsaza.model.ximalaya_new.XmlyNewTagListItem;
import com.medion.speaker.R;

import java.util.List;

/** The tags of a category. */
public class XmlyTagAdapter extends XmlyRowAdapter<XmlyNewBaseItem> {

    public XmlyTagAdapter(Activity activity) {
        super(activity);
    }

    public List<XmlyNewBaseItem> getData() {
        return items;
    }

    public void setData(List<XmlyNewBaseItem> items) {
        this.items = items;
    }

    @Override
    protected void bind(View row, int position) {
        // No cover is set here, so the row's icon is left as it was.
        setText(row, R.id.vname, ((XmlyNewTagListItem) items.get(position)).tag_name);
    }
}
