/*
 * Fills the rows of the Ximalaya home tabs and uses currentType to choose how each item is read.
 * Type 2 reads radio and program names, type 3 a host's nickname and description, and any other
 * type a category name with an empty description. Each branch casts to one class, so the type must
 * match the items.
 */
package com.galsaza.adapter.ximalaya;

import android.app.Activity;
import android.view.View;

import com.galsaza.model.ximalaya_new.XmlyNewBaseItem;
import com.galsaza.model.ximalaya_new.XmlyNewCategoriesListItem;
import com.galsaza.model.ximalaya_new.XmlyNewZhiboItemInfo;
import com.galsaza.model.ximalaya_new.XmlyNewZhuboItemInfo;
import com.medion.speaker.R;

import java.util.List;

/** Rows of the home page's tabs: type 1 categories, 2 live radios, 3 hosts. */
public class XmlyCategoryAdapter extends XmlyRowAdapter<XmlyNewBaseItem> {
    private int currentType = 1;

    public XmlyCategoryAdapter(Activity activity) {
        super(activity);
    }

    public void setCurrentType(int type) {
        currentType = type;
    }

    public void setItems(List<XmlyNewBaseItem> items) {
        this.items = items;
    }

    @Override
    protected void bind(View row, int position) {
        // desc starts empty so that a category row clears any description left on a recycled row.
        String name, desc = "";
        if (currentType == 2) {
            XmlyNewZhiboItemInfo live = (XmlyNewZhiboItemInfo) items.get(position);
            name = live.radio_name;
            desc = live.program_name;
        } else if (currentType == 3) {
            XmlyNewZhuboItemInfo host = (XmlyNewZhuboItemInfo) items.get(position);
            name = host.nickname;
            desc = host.vdesc;
        } else {
            name = ((XmlyNewCategoriesListItem) items.get(position)).category_name;
        }
        setText(row, R.id.vname, name);
        setText(row, R.id.vdesc, desc);
    }
}
