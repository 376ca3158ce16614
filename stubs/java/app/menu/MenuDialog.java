/*
 * Stand-in for app.menu.MenuDialog, a small menu-dialog library that is not served: a dialog
 * listing the visible items of a Menu; picking one hands the item to the SelectionListener.
 */
package app.menu;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class MenuDialog {

    public interface SelectionListener {
        void select(MenuItem menuItem, Object item);
    }

    private final Context context;
    private final Menu menu;
    private SelectionListener listener;

    public MenuDialog(Context context, Menu menu) {
        this.context = context;
        this.menu = menu;
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public void show() {
        final List<MenuItem> items = new ArrayList<MenuItem>();
        List<CharSequence> titles = new ArrayList<CharSequence>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                items.add(menu.getItem(i));
                titles.add(menu.getItem(i).getTitle());
            }
        }
        new AlertDialog.Builder(context)
                .setItems(titles.toArray(new CharSequence[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No object was attached to the menu when it was shown, so none is passed.
                        if (listener != null)
                            listener.select(items.get(which), null);
                    }
                })
                .show();
    }
}
