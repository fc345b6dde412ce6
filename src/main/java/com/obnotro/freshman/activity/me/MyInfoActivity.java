/*
 * Shows and edits the signed-in user's profile: avatar, nickname, gender, phone, college and
 * academy. onCreate binds the views, fills them from the cached account through updateInfo, and
 * loads the academy list of the user's university for the academy picker. The avatar, name and
 * academy each have a click handler that collects input through a dialog or an image chooser and
 * sends it to FmAccountManager. On success the screen redraws either the one affected view or,
 * through updateInfo, all of them. Picked images come back through onActivityResult, where
 * imageHandler turns them into a file that is then uploaded.
 */
package com.obnotro.freshman.activity.me;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.activity.CommonNavigationActivity;
import com.obnotro.freshman.activity.create.CameraPhotoPickerActivity;
import com.obnotro.freshman.activity.utils.ImageActivityResultHandler;
import com.obnotro.freshman.model.data.FmAcademy;
import com.obnotro.freshman.model.data.FmBaseObject;
import com.obnotro.freshman.model.data.FmCollege;
import com.obnotro.freshman.model.data.FmUser;
import com.obnotro.freshman.model.service.FmAccountManager;
import com.obnotro.freshman.model.service.FmBaseManager;
import com.obnotro.freshman.model.service.FmCollegeManager;
import com.obnotro.freshman.model.utils.ImageViewBinder;
import com.zaldanor.android.share.utils.view.AlertDialogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MyInfoActivity extends CommonNavigationActivity {

        @Bind(R.id.user_image)
        protected ImageView userImage;
        @Bind(R.id.user_name)
        protected TextView name;
        @Bind(R.id.user_gender)
        protected TextView gender;
        @Bind(R.id.user_phone_number)
        protected TextView phone;
        @Bind(R.id.user_college)
        protected TextView collegeName;
        @Bind(R.id.user_academy)
        protected TextView academyName;

        /**
         * Created at the end of onCreate; onActivityResult uses it to turn the chooser's result
         * into an image file.
         */
        private ImageActivityResultHandler imageHandler;

        /**
         * Academy names shown in the picker. The name at index i belongs to the academy at index i
         * of academyOptionsList, because both lists are filled from the same result in the same
         * order.
         */
        private List<String> academyOptionsText = new ArrayList<String>();
        /**
         * Empty until the load succeeds, then replaced by the loaded list.
         */
        private List<FmAcademy> academyOptionsList = new ArrayList<FmAcademy>();
        private int selectedAcademyId = 0;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_my_info);

                // Binding has to come before updateInfo, which writes into the bound views.
                ButterKnife.bind(this);
                linkActions();
                setTitleRes(R.string.tab_me_title_text);

                updateInfo();

                FmUser me = FmAccountManager.currentAccount().getMe();
                // If the picker is opened before this load returns, academyOptionsText is still
                // empty, so indexOf rejects any input.
                FmCollegeManager.loadCollegeAcademyListAsync(me.getUniversityId(), new FmBaseManager.FmResultReceiver<List<FmAcademy>>() {
                        @Override
                        public void receiveResult(Boolean success, int errorCode, String message, List<FmAcademy> result) {
                                if (success) {
                                    for (FmBaseObject o : result) {
                                        academyOptionsText.add(o.getName());
                                    }
                                        // Assigned after the names are appended, one name per
                                        // academy, so the two lists end up the same length.
                                        academyOptionsList = result;
                                } else {
                                        handleError(errorCode, message);
                                }

                        }
                });

                imageHandler = new ImageActivityResultHandler(this, 1, 1, 320, 320);

        }

        /**
         * Reads the current account's cached user, reloads its college by university id, and then
         * writes every profile view. Gender shows the male string only for FmUser.Male and the
         * female string for any other value.
         */
        public void updateInfo(){
                FmUser me = FmAccountManager.currentAccount().getMe();
                FmCollege college = FmCollegeManager.reloadCollege(me.getUniversityId());

                // The avatar loads asynchronously from the user's image URL, while the text fields
                // are set at once.
                ImageViewBinder.bindAsync(userImage, me.getImageUrl());
                name.setText(me.getName());
                gender.setText( me.getSex() == FmUser.Male ?  getString(R.string.property_key_sex_male) : getString(R.string.property_key_sex_female));
                phone.setText(me.getPhoneNumber());
                collegeName.setText(college.getName());
                academyName.setText(me.getAcademyName());
        }

        /**
         * Opens a system chooser whose main option is the gallery pick and which also lists
         * CameraPhotoPickerActivity through EXTRA_INITIAL_INTENTS. Whichever option the user takes
         * reports back through onActivityResult with request code 1.
         */
        public void onUpdateImageClicked(View view){

                Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                //创建拍照Intent
                Intent cameraIntent = new Intent(MyInfoActivity.this, CameraPhotoPickerActivity.class);

                String title = "拍照或选择相片";
                Intent chooseIntent = Intent.createChooser(galleryIntent, title);
                // 添加拍照Intent
                chooseIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,new Intent[]{cameraIntent});
                startActivityForResult(chooseIntent, 1);

        }

        /**
         * Shows a text input prefilled with the current nickname and capped at 10 characters, then
         * sends the confirmed input to the server. The cached user's name changes and the screen
         * is redrawn only after the server reports success, so a failure leaves both untouched.
         */
        public void onUpdateNameClicked(View view){

                final FmUser me = FmAccountManager.currentAccount().getMe();

                AlertDialogUtils.InputDialogHandler dialogHandler = new AlertDialogUtils.InputDialogHandler() {
                        @Override
                        public boolean onClick(Dialog dialog, final String input) {

                                FmAccountManager.updateAccountNameInfo(input,new FmBaseManager.FmResultReceiver(){

                                        @Override
                                        public void receiveResult(Boolean success, int errorCode, String message, Object result) {
                                                if (success) {
                                                        me.setName(input);
                                                        updateInfo();
                                                } else {
                                                        handleError(errorCode, message);
                                                }
                                        }
                                });

                                // True is returned as soon as the request is sent, whether or not
                                // the update later succeeds, unlike the rejected case in
                                // onAcademyClicked.
                                return true;
                        }


                }.setTitle("昵称").setText(me.getName()).setMaxLength(10);

                Dialog dialog = AlertDialogUtils.showInputDialog(dialogHandler,this);

                dialog.show();
        }

        /**
         * Lets the user pick an academy from the loaded names and maps the chosen text back to an
         * FmAcademy by its position. For example, if academyOptionsText is ["Arts", "Law"] and the
         * input is "Law", indexOf gives 1 and academyOptionsList.get(1) is sent. Text that matches
         * no name returns false with a toast. A name that appears twice always maps to its first
         * position.
         */
        public void onAcademyClicked(View view){


                AlertDialogUtils.InputDialogHandler dialogHandler = new AlertDialogUtils.InputDialogHandler() {
                        @Override
                        public boolean onClick(Dialog dialog, final String input) {

                                int selectedIndex = academyOptionsText.indexOf(input);

                                        if(selectedIndex < 0){
                                                Toast.makeText(dialog.getContext(),"无效的输入" , Toast.LENGTH_SHORT).show();
                                                return false;
                                        }


                                FmAcademy selectedAcademy = academyOptionsList.get(selectedIndex);

                                FmAccountManager.updateAccountAcademyInfo(selectedAcademy, new FmBaseManager.FmResultReceiver() {
                                        @Override
                                        public void receiveResult(Boolean success, int errorCode, String message, Object result) {
                                                if (success) {
                                                        // Only the academy label is set, from the chosen
                                                        // text; no full updateInfo runs here.
                                                        academyName.setText(input);
                                                } else {
                                                        handleError(errorCode, message);
                                                }
                                        }

                                });

                                return true;
                        }



                }.setTitle("学院/系").selectableTexts(academyOptionsText);

                Dialog dialog = AlertDialogUtils.showInputDialog(dialogHandler,this);

                dialog.show();
        }


        /**
         * Every result, whatever its request code, goes to imageHandler, which reports back
         * through the receiver; the body below runs only when that report is a success.
         */
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);

                imageHandler.handle(requestCode, resultCode, data, new FmBaseManager.FmResultReceiver<File>() {
                        @Override
                        public void receiveResult(Boolean success, int errorCode, String message, final File bitmapFile) {
                                if(success){

                                        final FmUser me = FmAccountManager.currentAccount().getMe();

                                        //上传服务器
                                        final String imageName = bitmapFile.getName();
                                        // Opening the file can fail with an IOException (a missing
                                        // file gives FileNotFoundException); that case shows a
                                        // generic toast and uploads nothing.
                                        try {
                                                InputStream inputStream = new FileInputStream(bitmapFile);
                                                // The current nickname is sent again unchanged,
                                                // together with the image file's name and its
                                                // stream.
                                                FmAccountManager.updateAccountInfo(me.getName(),imageName,inputStream, new FmBaseManager.FmResultReceiver() {
                                                        @Override
                                                        public void receiveResult(Boolean success, int errorCode, String message, Object result) {

                                                                if (success) {
                                                                        // 设置图片
                                                                        // Shows the local file instead of reloading the
                                                                        // image from the server.
                                                                        Bitmap bitmap = BitmapFactory.decodeFile(bitmapFile.getAbsolutePath());
                                                                        userImage.setImageBitmap(bitmap);
                                                                } else {
                                                                        handleError(errorCode, message);
                                                                }
                                                        }
                                                });
                                        } catch (IOException e) {
                                                Toast.makeText(MyInfoActivity.this, getString(R.string.internal_error_message), Toast.LENGTH_SHORT).show();
                                        }

                                }
                        }
                });
        }

}
