package cn.sylato.mvvm.binding.viewadapter.view;

import android.view.View;

import cn.sylato.mvvm.binding.command.BindingCommand;

/**
 * Binding adapters of views.
 */
public class ViewAdapter {

    /**
     * A click on the view runs the command; a null command removes the listener.
     */
    public static void onClickCommand(View view, final BindingCommand clickCommand) {
        view.setOnClickListener(clickCommand == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCommand.execute();
            }
        });
    }
}
