/*
 * Collects profile details for a registered account (nickname, college, academy, gender and
 * portrait) and submits them through FmAccountManager.initAccountInfo. The college list loads
 * asynchronously in onCreate. Choosing a college starts a second asynchronous load that fills the
 * academy spinner. Both lists are kept in fields whose indexes match spinner positions, and
 * onCommitClicked depends on that. The portrait is either a file picked through
 * ImageActivityResultHandler, kept in selectedImageFile, or a default drawable chosen by gender.
 */
package com.obnotro.freshman.activity.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.activity.CommonNavigationActivity;
import com.obnotro.freshman.activity.create.CameraPhotoPickerActivity;
import com.obnotro.freshman.activity.utils.ImageActivityResultHandler;
import com.obnotro.freshman.model.data.FmAcademy;
import com.obnotro.freshman.model.data.FmCollege;
import com.obnotro.freshman.model.data.FmUser;
import com.obnotro.freshman.model.service.FmAccountManager;
import com.obnotro.freshman.model.service.FmBaseManager;
import com.obnotro.freshman.model.service.FmCollegeManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LoginFillInfoActivity extends CommonNavigationActivity {
    private Spinner chooseCollegeSpinner;
    private Spinner chooseAcademySpinner;
    private ImageView sexChooserMale;
    private ImageView sexChooserFemale;
    private ImageView userPortrait;
    private EditText userNameText;
    /**
     * A boxed Boolean that is unboxed in bindUserSex and onCommitClicked. onCreate sets it to true
     * before the first bindUserSex call, and onSwitchSexClicked flips it.
     */
    private Boolean userIsMale;

    /**
     * Both lists stay null until their first successful load. Spinner adapters are built from them
     * in list order, so spinner position i names element i.
     */
    private List<FmCollege> mCollegeList = null;
    private List<FmAcademy> mAcademyList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_fill_info);
        setTitleRes(R.string.login_fill_info_title_text);

        // bind actions
        linkActions();

        // choose college spinner
        chooseCollegeSpinner = (Spinner) findViewById(R.id.choose_college);
        chooseAcademySpinner = (Spinner) findViewById(R.id.choose_academy);
        userNameText = (EditText) findViewById(R.id.user_name);
        userPortrait = (ImageView) findViewById(R.id.user_image);
        sexChooserMale = (ImageView) findViewById(R.id.sex_chooser_male);
        sexChooserFemale = (ImageView) findViewById(R.id.sex_chooser_female);

        // The request is sent before the selection listener below is attached, and that listener
        // reads mCollegeList when it runs.
        FmCollegeManager.listCollegeAsync(new FmBaseManager.FmResultReceiver<List<FmCollege>>() {
            @Override
            public void receiveResult(Boolean success, int errorCode, String errorMessage, List<FmCollege> result) {
                // Names are added in list order, so the college spinner's position lines up with
                // mCollegeList for onItemSelected and onCommitClicked.
                if (success) {
                    mCollegeList = result;
                    List<String> spinnerArray = new ArrayList<String>();
                    for (FmCollege college : mCollegeList) {
                        spinnerArray.add(college.getName());
                    }
                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                            LoginFillInfoActivity.this, android.R.layout.simple_spinner_item, spinnerArray);
                    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    chooseCollegeSpinner.setAdapter(spinnerArrayAdapter);
                } else {
                    handleError(errorCode, errorMessage);
                }
            }
        });

        chooseCollegeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                // Each selection starts a fresh academy request for that college. A position past
                // the end of the list disables the academy spinner instead.
                if (position < mCollegeList.size()) {
                    FmCollege college = mCollegeList.get(position);
                    // position is final so the reply can compare it with the selection current at
                    // the time the reply arrives.
                    FmCollegeManager.loadCollegeAcademyListAsync(college.getId(), new FmBaseManager.FmResultReceiver<List<FmAcademy>>() {
                        @Override
                        public void receiveResult(Boolean success, int errorCode, String errorMessage, List<FmAcademy> result) {
                            // A reply for a college that is no longer selected is dropped.
                            if (chooseCollegeSpinner.getSelectedItemPosition() != position) {
                                return;
                            }
                            if (success) {
                                // The list is only replaced for the college still selected, so
                                // mAcademyList keeps matching the academy spinner's positions.
                                mAcademyList = result;
                                List<String> spinnerArray = new ArrayList<String>();
                                for (FmAcademy academy : result) {
                                    spinnerArray.add(academy.getName());
                                }
                                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                                        LoginFillInfoActivity.this, android.R.layout.simple_spinner_item, spinnerArray);
                                chooseAcademySpinner.setAdapter(spinnerArrayAdapter);
                            } else {
                                handleError(errorCode, errorMessage);
                            }
                        }
                    });
                } else {
                    chooseAcademySpinner.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                chooseAcademySpinner.setEnabled(false);
            }
        });

        // portrait handler
        userIsMale = true;
        bindUserSex();

        // Must exist before any result arrives, because onActivityResult passes every result to it
        // without a null check.
        imageHandler = new ImageActivityResultHandler(this,1, 1, 320, 320);
    }

    @Override
    public void onBackClicked(View view) {
        // Back from this screen clears the local account before normal navigation, so a caller
        // that re-reads account state does not find this half-finished account.
        FmAccountManager.exitLocal();
        super.onBackClicked(view);
    }

    @Override
    public void onBackPressed() {
        // The hardware Back key goes through the same path, so both ways out call exitLocal. The
        // null view is passed on to super.onBackClicked.
        onBackClicked(null);
    }

    public void onCommitClicked(View view) {
        // After checkInput passes, mAcademyList is loaded and an academy is selected. That
        // selection implies a college list was loaded and a college was chosen, so both get()
        // calls index into loaded lists.
        if (checkInput()) {
            String nickname = userNameText.getText().toString();
            int collegeIndex = chooseCollegeSpinner.getSelectedItemPosition();
            FmCollege college = mCollegeList.get(collegeIndex);

            int academyIndex = chooseAcademySpinner.getSelectedItemPosition();
            FmAcademy academy = mAcademyList.get(academyIndex);

            int collegeId = college.getId();
            try {

                int gender = userIsMale ? FmUser.Male : FmUser.Female;
                InputStream imageStream;
                String filename;
                // With no picked image, the gender's default drawable is uploaded under a matching
                // file name, so imageStream is never null when the call is made. Example: a female
                // user with no photo sends common_head_f1.png read from the raw resource.
                if (selectedImageFile != null) {
                    imageStream = new FileInputStream(selectedImageFile);
                    filename = selectedImageFile.getName();
                }
                else {
                    int resId = (gender == FmUser.Male ? R.drawable.common_head_m1 : R.drawable.common_head_f1);
                    filename = (gender == FmUser.Male ? "common_head_m1.png" : "common_head_f1.png");
                    imageStream = getResources().openRawResource(resId);
                }

                // The college goes as an id only, while the academy is passed as the whole object.
                FmAccountManager.initAccountInfo(
                        nickname,
                        collegeId,
                        academy,
                        gender,
                        filename,
                        imageStream,
                        new FmBaseManager.FmResultReceiver() {
                            @Override
                            public void receiveResult(Boolean success, int errorCode, String errorMessage, Object result) {
                                if (success) {
                                    if (selectedImageFile != null) {
                                        Bitmap bitmap = BitmapFactory.decodeFile(selectedImageFile.getAbsolutePath());
                                        userPortrait.setImageBitmap(bitmap);
                                    }
                                    // The caller reads this RESULT_OK in its onActivityResult,
                                    // checks the account state and finishes on InfoFilled.
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    handleError(errorCode, errorMessage);
                                }
                            }
                        });


            } catch (IOException e) {
                Toast.makeText(this,e.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The chooser offers the gallery pick as its main option and CameraPhotoPickerActivity as an
     * extra entry. Request code 1 is what imageHandler receives in onActivityResult.
     */
    public void onSetUserImage(View view) {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        Intent cameraIntent = new Intent(this, CameraPhotoPickerActivity.class);
        Intent chooserIntent = Intent.createChooser(galleryIntent,"拍照或选择相片");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{ cameraIntent });
        startActivityForResult(chooserIntent, 1);
    }

    private ImageActivityResultHandler imageHandler;
    private File selectedImageFile;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // On success the returned File becomes selectedImageFile. From then on, gender switches
        // leave the portrait alone and the file is uploaded instead of the default.
        imageHandler.handle(requestCode, resultCode, data,
                new FmBaseManager.FmResultReceiver<File>() {
                    @Override
                    public void receiveResult(Boolean success, int errorCode, String errorMessage, File result) {
                        if (success) {
                            selectedImageFile = result;
                            Bitmap bitmap = BitmapFactory.decodeFile(result.getAbsolutePath());
                            userPortrait.setImageBitmap(bitmap);
                        } else {
                            handleError(errorCode, errorMessage);
                        }
                    }
                });
    }

    public void onSwitchSexClicked(View view) {
        userIsMale = !userIsMale;
        bindUserSex();
    }

    /**
     * The portrait follows gender only while no image has been picked. Exactly one of the two
     * markers is visible, and INVISIBLE keeps both in the layout.
     */
    private void bindUserSex() {
        if (selectedImageFile == null) {
            int portraitRes = userIsMale ? R.drawable.common_head_m1 : R.drawable.common_head_f1;
            userPortrait.setImageResource(portraitRes);
        }
        sexChooserMale.setVisibility(userIsMale ? View.VISIBLE : View.INVISIBLE);
        sexChooserFemale.setVisibility(!userIsMale ? View.VISIBLE : View.INVISIBLE);
    }

    // 检查输入
    private Boolean checkInput() {
        // An empty nickname fails, while any non-empty text, including spaces, passes. An academy
        // must be selected, which needs both lists loaded. Each failure shows its toast.
        Boolean passed = true;
        if (userNameText.getText().length() == 0) {
            passed = false;
            Toast.makeText(this, getString(R.string.login_fill_info_error_nickname), Toast.LENGTH_SHORT).show();
        } else if (mAcademyList == null || chooseAcademySpinner.getSelectedItemPosition() < 0) {
            passed = false;
            Toast.makeText(this, getString(R.string.login_fill_info_error_academy), Toast.LENGTH_SHORT).show();
        }

        return passed;
    }
}
