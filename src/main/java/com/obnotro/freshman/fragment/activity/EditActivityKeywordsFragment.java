/*
 * Shows a dialog with three text boxes for editing an activity's keywords, prefilled from the
 * given FmActivity's keyword list, and passes the non-empty entries to the subclass's onOkClick
 * when the user confirms. The boxes and the confirm handler are wired in the show listener, once
 * the dialog exists, so the confirm step can reject input and keep the dialog open. The dialog
 * dismisses itself right after onOkClick returns.
 */
package com.obnotro.freshman.fragment.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.model.data.FmActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class EditActivityKeywordsFragment extends DialogFragment {
    public EditActivityKeywordsFragment(FmActivity activity) {
        this.activity = activity;
    }

    /**
     * The fragment manager recreates the dialog through this one, after a rotation for example;
     * the boxes then keep what was typed.
     */
    public EditActivityKeywordsFragment() {
        this(new FmActivity());
    }

    private final FmActivity activity;
    /**
     * Filled in onShow in the order keyword1, keyword2, keyword3, and the confirm handler reads
     * them in that same order.
     */
    private EditText[] editBoxes;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final View layout = getActivity().getLayoutInflater().inflate(R.layout.fragment_edit_keywords, null);
        builder
                .setView(layout)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        getDialog().cancel();
                    }
                });

        // Create the AlertDialog object and return it
        final AlertDialog d = builder.create();

        d.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                editBoxes = new EditText[]{(EditText) layout.findViewById(R.id.edit_keyword1), (EditText) layout.findViewById(R.id.edit_keyword2), (EditText) layout.findViewById(R.id.edit_keyword3)};
                if (activity.getKeywordList() != null)
                    for (int i = 0; i < activity.getKeywordList().size(); i++) {
                        editBoxes[i].setText(activity.getKeywordList().get(i));
                    }
                Button b = d.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        List<String> keywords = new ArrayList<>();
                        // Empty boxes are skipped, so the list keeps box order without gaps: boxes
                        // "a", "", "bc" give ["a", "bc"].
                        for (EditText edit : editBoxes) {
                            Editable text = edit.getText();
                            if (text != null && text.length() > 0) {
                                keywords.add(text.toString());
                                // An entry over five characters, such as "abcdef" with length 6,
                                // shows the toast and returns before onOkClick and dismiss, so the
                                // dialog stays open for correction.
                                if (text.length() > 5) {
                                    Toast.makeText(d.getContext(), "最多5个字", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                            }
                        }

                        onOkClick(keywords);
                        dismiss();
                    }
                });
            }
        });

        return d;
    }

    /**
     * Receives zero to three keywords once validation passes, and the dialog is dismissed after it
     * returns.
     */
    public abstract void onOkClick(List<String> keywords);
}
