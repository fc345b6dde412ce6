package com.obnotro.freshman.activity.create;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.activity.CommonNavigationActivity;
import com.obnotro.freshman.activity.utils.ImageActivityResultHandler;
import com.obnotro.freshman.fragment.activity.EditActivityKeywordsFragment;
import com.obnotro.freshman.model.data.FmActivity;
import com.obnotro.freshman.model.service.FmActivityManager;
import com.obnotro.freshman.model.service.FmBaseManager;
import com.zaldanor.android.share.utils.view.AlertDialogUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Form for a new activity: title, start and end, place, limit, remark, up to three keywords and an
 * optional poster. On success the screen finishes with RESULT_OK and the new activity's id as the
 * "ActivityId" extra, which MainActivity (request 9102) uses to open the detail; back finishes with
 * RESULT_CANCELED (0).
 */
public class CreateActivityActivity extends CommonNavigationActivity {

    private EditText nameText;
    private TextView startTimeText;
    private TextView endTimeText;
    private EditText placeText;
    private TextView limitText;
    private EditText remarkText;
    private TextView keywordsText;
    private ImageView posterImage;

    /**
     * A fresh object, not one from the activity cache; it collects the input and is sent as is.
     */
    private FmActivity activity = new FmActivity();
    private File posterFile = null;
    private ImageActivityResultHandler imageHandler;

    // Same pattern as the detail screen shows.
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_activity);
        linkActions();
        setTitleRes(R.string.create_activity_title);

        nameText = (EditText) findViewById(R.id.create_activity_name);
        startTimeText = (TextView) findViewById(R.id.create_activity_start_time);
        endTimeText = (TextView) findViewById(R.id.create_activity_end_time);
        placeText = (EditText) findViewById(R.id.create_activity_place);
        limitText = (TextView) findViewById(R.id.create_activity_limit);
        remarkText = (EditText) findViewById(R.id.create_activity_remark);
        keywordsText = (TextView) findViewById(R.id.create_activity_keywords);
        posterImage = (ImageView) findViewById(R.id.create_activity_poster);

        // Both times must be set before sending. They start tomorrow at the full hour and last two
        // hours until the user picks others.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 1);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.HOUR_OF_DAY, 2);
        activity.setStartTime(start);
        activity.setEndTime(end);
        startTimeText.setText(timeFormat.format(start.getTime()));
        endTimeText.setText(timeFormat.format(end.getTime()));

        activity.setLimitNumber(50);
        limitText.setText(activity.getLimitNumber() + "人");

        // The poster is cropped to 4:3.
        imageHandler = new ImageActivityResultHandler(this, 4, 3, 640, 480);
    }

    public void onSetStartTimeClicked(View view) {
        pickTime(activity.getStartTime(), startTimeText);
    }

    public void onSetEndTimeClicked(View view) {
        pickTime(activity.getEndTime(), endTimeText);
    }

    /**
     * A date dialog and then a time dialog; the calendar changes in place and its text follows.
     */
    private void pickTime(final Calendar time, final TextView timeText) {
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                time.set(year, month, dayOfMonth);
                timeText.setText(timeFormat.format(time.getTime()));
                new TimePickerDialog(CreateActivityActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        time.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        time.set(Calendar.MINUTE, minute);
                        timeText.setText(timeFormat.format(time.getTime()));
                    }
                }, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), true).show();
            }
        }, time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH)).show();
    }

    public void onSetLimitClicked(View view) {
        AlertDialogUtils.InputDialogHandler handler = new AlertDialogUtils.InputDialogHandler() {
            @Override
            public boolean onClick(Dialog dialog, String text) {
                if (text.length() == 0) {
                    Toast.makeText(dialog.getContext(), "无效的输入", Toast.LENGTH_SHORT).show();
                    return false;
                }
                activity.setLimitNumber(Integer.parseInt(text));
                limitText.setText(activity.getLimitNumber() + "人");
                return true;
            }
        };
        AlertDialogUtils.showInputDialog(handler.setTitle("人数上限").setText("" + activity.getLimitNumber()).numberOnly().setMaxLength(4), this).show();
    }

    public void onSetKeywordsClicked(View view) {
        new KeywordsFragment(activity).show(getSupportFragmentManager(), "keywords");
    }

    private void setKeywords(List<String> keywords) {
        activity.setKeywordList(keywords);
        keywordsText.setText(TextUtils.join(" ", keywords));
    }

    /**
     * The keyword dialog; a named public static class, since the fragment manager refuses anonymous
     * fragments.
     */
    public static class KeywordsFragment extends EditActivityKeywordsFragment {
        public KeywordsFragment(FmActivity activity) {
            super(activity);
        }

        public KeywordsFragment() {
        }

        @Override
        public void onOkClick(List<String> keywords) {
            ((CreateActivityActivity) getActivity()).setKeywords(keywords);
        }
    }

    public void onSetPosterClicked(View view) {
        // The gallery picker is the chooser's main target and the in-app camera picker is offered
        // beside it; the result arrives with request code 1.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        Intent cameraIntent = new Intent(this, CameraPhotoPickerActivity.class);
        Intent chooserIntent = Intent.createChooser(galleryIntent, "拍照或选择相片");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{ cameraIntent });
        startActivityForResult(chooserIntent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to imageHandler; it calls back only with a cropped poster.
        imageHandler.handle(requestCode, resultCode, data, new FmBaseManager.FmResultReceiver<File>() {
            @Override
            public void receiveResult(Boolean success, int errorCode, String errorMessage, File result) {
                if (success) {
                    posterFile = result;
                    posterImage.setImageBitmap(BitmapFactory.decodeFile(result.getAbsolutePath()));
                }
            }
        });
    }

    public void onCommitClicked(View view) {
        activity.setName(nameText.getText().toString());
        activity.setPlace(placeText.getText().toString());
        activity.setRemark(remarkText.getText().toString());
        if (checkInput()) {
            FmActivityManager.createActivityAsync(activity, posterFile, new FmBaseManager.FmResultReceiver<FmActivity>() {
                @Override
                public void receiveResult(Boolean success, int errorCode, String errorMessage, FmActivity result) {
                    // A result comes also when only the detail load after the creation failed: the
                    // activity exists then, so its id is returned all the same.
                    if (result != null) {
                        setResult(RESULT_OK, new Intent().putExtra("ActivityId", result.getId()));
                        finish();
                    } else {
                        handleError(errorCode, errorMessage);
                    }
                }
            });
        }
    }

    // 检查输入: a title, and an end after the start.
    private Boolean checkInput() {
        if (activity.getName().length() == 0) {
            Toast.makeText(this, getString(R.string.create_activity_error_name), Toast.LENGTH_SHORT).show();
            return false;
        } else if (!activity.getEndTime().after(activity.getStartTime())) {
            Toast.makeText(this, getString(R.string.create_activity_error_time), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
