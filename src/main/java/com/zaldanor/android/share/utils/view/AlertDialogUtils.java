/*
 * Builds, without showing, a two-button dialog whose content is either a single-line text field or
 * a wheel of choices, configured by an InputDialogHandler through chained setters. The handler's
 * selectableTexts decides which content is used, and its onClick receives the entered or selected
 * text when OK is pressed. OK is wired only after the dialog is shown, so the dialog closes only
 * when onClick returns true; Cancel always cancels it.
 */
package com.zaldanor.android.share.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zaldanor.android.share.utils.R;

import java.util.List;

public class AlertDialogUtils {
    /**
     * Build an input dialog.<p>
     * The button 'OK' is set to null at the first, and is assigned an OnClick handler when the dialog is shown.<p>
     * The button 'Cancel' calls dialog.cancel().<p>
     * The dialog is not shown; call show() on it.
     * @return the dialog built.
     */
    public static AlertDialog showInputDialog(
            final InputDialogHandler handler,
            Context context)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(handler.title);

        // A null listener still creates the button. Its real listener is set in onShow, replacing
        // the default one that would dismiss the dialog on every click.
        builder.setPositiveButton("确定", null);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // Any non-null list, even an empty one, selects the wheel, and numberOnly, hint and
        // maxLength are then unused.
        return (handler.selectableTexts == null)
                ? getAlertDialogForEditText(handler, context, builder)
                : getAlertDialogForWheelView(handler, context, builder);
    }

    @NonNull
    private static AlertDialog getAlertDialogForEditText(final InputDialogHandler handler, Context context, AlertDialog.Builder builder) {
        final EditText input = new EditText(context);
        input.setMaxLines(1);
        input.setText(handler.text != null ? handler.text : "");
        String hint = handler.hint;
        // A limit below Integer.MAX_VALUE is appended to the hint: hint "Name" with maxLength 10
        // becomes "Name, 最多10个字"; with an empty hint it is just "最多10个字".
        if (handler.maxLength < Integer.MAX_VALUE) {
            if (hint.length() > 0) {
                hint += ", ";
            }

            hint += "最多" + handler.maxLength + "个字";
        }
        input.setHint(hint);
        InputFilter[] fArray = new InputFilter[1];
        // The filter is always installed; with the default Integer.MAX_VALUE it imposes no
        // practical limit.
        fArray[0] = new InputFilter.LengthFilter(handler.maxLength);
        input.setFilters(fArray);
        // TYPE_CLASS_NUMBER without flags accepts digits only, with no sign or decimal point.
        input.setInputType(
                handler.numberOnly
                        ? (InputType.TYPE_CLASS_NUMBER)
                        : InputType.TYPE_CLASS_TEXT);

        builder.setView(input);

        final AlertDialog d = builder.create();

        // Dialog buttons exist only once the dialog is shown, which is why getButton is called
        // inside onShow.
        d.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (handler.initiallySelected) {
                    input.selectAll();
                }
                Button b = d.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Text longer than maxLength shows a toast and keeps the dialog open;
                        // otherwise the handler's return value decides whether it closes.
                        if (input.getText().length() > handler.maxLength) {
                            Toast.makeText(d.getContext(), "文字过长", Toast.LENGTH_SHORT).show();
                        } else if (handler.onClick(d, input.getText().toString())) {
                            d.dismiss();
                        }
                    }
                });
            }
        });
        return d;
    }

    @NonNull
    private static AlertDialog getAlertDialogForWheelView(final InputDialogHandler handler, Context context, AlertDialog.Builder builder) {
        // build the wheel view
        View outerView = LayoutInflater.from(context)
                .inflate(R.layout.zaldanor_fragment_wheel_view, null);
        final WheelView wv = (WheelView) outerView.findViewById(R.id.wheel_view);
        wv.setItems(handler.selectableTexts);

        builder.setView(outerView);
        final AlertDialog d = builder.create();

        d.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // indexOf compares with equals; text that is not in the list gives -1 and leaves
                // the wheel's default selection.
                int selectedPosition = handler.selectableTexts.indexOf(handler.text);
                if (selectedPosition >= 0) {
                    wv.setSeletion(selectedPosition);
                }

                Button b = d.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The wheel's current item is passed to the handler in place of typed
                        // text.
                        if (handler.onClick(d, wv.getSeletedItem())) {
                            d.dismiss();
                        }
                    }
                });
            }
        });
        return d;
    }


    /**
     * Handler for the OK click on the input dialog.
     */
    public static abstract class InputDialogHandler {
        /**
         * The defaults are an empty title, text and hint, no length limit and free text input.
         */
        private String title = "";
        private String text = "";
        private String hint = "";
        private boolean numberOnly = false;
        private boolean initiallySelected = false;
        private int maxLength = Integer.MAX_VALUE;

        /**
         * Null means the text field; any list switches the dialog to the wheel.
         */
        private List<String> selectableTexts = null;

        /** @return true if text is OK, the dialog will be closed. */
        public abstract boolean onClick(Dialog dialog, String text);

        /**
         * Each setter returns this, so the configuration can be chained before the handler is
         * passed to showInputDialog.
         */
        public InputDialogHandler setTitle(String title) {
            this.title = title;
            return this;
        }

        public InputDialogHandler setText(String text) {
            this.text = text;
            return this;
        }

        public InputDialogHandler setHint(String hint) {
            this.hint = hint;
            return this;
        }

        /**
         * Only a value below Integer.MAX_VALUE is shown in the hint; the filter and the OK check
         * use it either way.
         */
        public InputDialogHandler setMaxLength(int maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        public InputDialogHandler numberOnly() {
            numberOnly = true;
            return this;
        }

        /**
         * Selects the prefilled text when the dialog appears, so typing replaces it.
         */
        public InputDialogHandler initiallySelected() {
            initiallySelected = true;
            return this;
        }

        /**
         * If set, will ignore numberOnly setting.
         * The dialog UI will switch to WheelView.
         * The selected item is passed to onClick instead of edited text.
         */
        public InputDialogHandler selectableTexts(List<String> selectableTexts) {
            this.selectableTexts = selectableTexts;
            return this;
        }
    }
}
