package cn.sylato.mvvm.binding.viewadapter.listview;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import cn.sylato.mvvm.binding.command.BindingCommand;

/**
 * Binding adapters of list views.
 */
public class ViewAdapter {

    /**
     * A tap on an item runs the command with the item's position.
     */
    public static void onItemClickCommand(AbsListView listView, final BindingCommand<Integer> onItemClickCommand) {
        listView.setOnItemClickListener(onItemClickCommand == null ? null : new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemClickCommand.execute(position);
            }
        });
    }
}
