/*
 * Collects the form a user fills in to join a club and submits it. The account's phone number is
 * shown as read-only text. Academy and department choices load asynchronously into paired name and
 * object lists, and the grade choices are four fixed labels. Each field is set through an input
 * dialog, and the choice dialogs map the entered text back to a list index to record an id. On
 * commit, checkInput gates the asynchronous join request; on success the screen returns
 * kResultClubJoined to its caller and finishes.
 */
package com.obnotro.freshman.activity.club;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.activity.CommonNavigationActivity;
import com.obnotro.freshman.model.IGlobalKeys;
import com.obnotro.freshman.model.data.FmAcademy;
import com.obnotro.freshman.model.data.FmAccount;
import com.obnotro.freshman.model.data.FmAssociation;
import com.obnotro.freshman.model.data.FmBaseObject;
import com.obnotro.freshman.model.data.FmUser;
import com.obnotro.freshman.model.service.FmAccountManager;
import com.obnotro.freshman.model.service.FmAssociationManager;
import com.obnotro.freshman.model.service.FmBaseManager;
import com.obnotro.freshman.model.service.FmCollegeManager;
import com.zaldanor.android.share.utils.view.AlertDialogUtils;

import java.util.ArrayList;
import java.util.List;

public class JoinClubActivity extends CommonNavigationActivity {

    /**
     * Read from the "ClubId" intent extra, and 0 when the extra is absent. It selects the
     * department list to load and the club reloaded on commit.
     */
    int clubId;

    private TextView userNameText;
    private TextView departmentText;
    private TextView academyText;
    private TextView levelText;
    private TextView shortPhoneNumberText;
    private TextView qqNumberText;

    /**
     * Each text list lines up index for index with its object list below. The department and
     * academy dialogs rely on this to turn a chosen name into an id. Until a load succeeds, a text
     * list is empty, so any choice in that dialog is rejected as invalid input.
     */
    List<String> departmentOptionsText = new ArrayList<>();
    List<String> academyOptionsText = new ArrayList<>();
    List<String> gradeOptionsText = new ArrayList<>();
    List<FmBaseObject> departmentOptionsList = new ArrayList<>();
    List<FmAcademy> academyOptionsList = new ArrayList<>();

    /**
     * checkInput treats these values as "nothing chosen": -1 for the department, and 0 for the
     * academy and the grade. The grade is stored 1-based, so 0 never clashes with a real choice.
     * joinType becomes 0 when the first department is picked and 1 for any other.
     */
    int selectedDepartmentId = -1;
    int selectedAcademyId = 0;
    int selectedGradeId = 0;
    int joinType = 0;

    /**
     * Set only when the name dialog accepts text. checkInput requires this flag as well as
     * non-empty text, so text that was never entered through the dialog does not pass.
     */
    boolean userNameTyped = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_association);
        linkActions();
        setTitleRes(R.string.join_club_title);

        clubId = this.getIntent().getIntExtra("ClubId", 0);

        String phoneNumber = "";
        FmAccount account = FmAccountManager.currentAccount();
        // With no current account, the phone stays empty and no option list is loaded or filled.
        // The department, academy and grade dialogs then reject every entry, so commit can never
        // pass checkInput.
        if (account != null) {
            FmUser me = account.getMe();
            phoneNumber = me.getPhoneNumber();
            // Loads the academies of the user's university. On success each name is appended and
            // the result replaces academyOptionsList, which keeps both lists in the same order. On
            // failure the error goes to handleError and the lists stay empty.
            FmCollegeManager.loadCollegeAcademyListAsync(me.getUniversityId(), new FmBaseManager.FmResultReceiver<List<FmAcademy>>() {
                @Override
                public void receiveResult(Boolean success, int errorCode, String error, List<FmAcademy> result) {
                    if (success) {
                        for (FmBaseObject obj : result) {
                            academyOptionsText.add(obj.getName());
                        }
                        academyOptionsList = result;
                    } else {
                        handleError(errorCode, error);
                    }
                }
            });
            // Loads the club's departments into the same paired structure. Position 0 of this list
            // has its own join type in the department dialog.
            FmAssociationManager.loadClubDepartmentListAsync(clubId, new FmBaseManager.FmResultReceiver<List<FmBaseObject>>() {
                @Override
                public void receiveResult(Boolean success, int errorCode, String error, List<FmBaseObject> result) {
                    if (success) {
                        for (FmBaseObject department : result) {
                            departmentOptionsText.add(department.getName());
                        }
                        departmentOptionsList = result;
                    } else {
                        handleError(errorCode, error);
                    }
                }
            });
            // The labels are added in order, and the grade dialog stores position + 1. The first
            // label therefore yields grade 1 and the fourth yields grade 4.
            gradeOptionsText.add(this.getString(R.string.join_club_level_1));
            gradeOptionsText.add(this.getString(R.string.join_club_level_2));
            gradeOptionsText.add(this.getString(R.string.join_club_level_3));
            gradeOptionsText.add(this.getString(R.string.join_club_level_4));
        }
        TextView phoneText = (TextView) findViewById(R.id.phone_number);
        phoneText.setText(phoneNumber);

        userNameText = (TextView) findViewById(R.id.user_name);
        departmentText = (TextView) findViewById(R.id.department);
        academyText = (TextView) findViewById(R.id.academy);
        levelText = (TextView) findViewById(R.id.level);
        shortPhoneNumberText = (TextView) findViewById(R.id.short_phone_number);
        qqNumberText = (TextView) findViewById(R.id.qq_number);
    }

    public void onSetUserNameClicked(View view) {
        // The handler returns true to accept the text. Here any text, including an empty one, is
        // accepted and marks the name as entered; checkInput later rejects an empty name.
        AlertDialogUtils.InputDialogHandler handler = new AlertDialogUtils.InputDialogHandler() {
            @Override
            public boolean onClick(Dialog dialog, String text) {
                userNameText.setText(text);
                userNameTyped = true;
                return true;
            }
        };
        AlertDialogUtils.showInputDialog(handler.setTitle("姓名").setMaxLength(10), this).show();
    }

    public void onSetDepartmentClicked(View view) {
        AlertDialogUtils.InputDialogHandler handler = new AlertDialogUtils.InputDialogHandler() {
            @Override
            public boolean onClick(Dialog dialog, String text) {
                // Only text that exactly matches a loaded department name is accepted. For
                // example, picking the third name gives index 2: the id of
                // departmentOptionsList.get(2) is stored and joinType becomes 1. Picking the first
                // name gives joinType 0. A mismatch shows a toast and returns false.
                int index = departmentOptionsText.indexOf(text);
                if (index < 0) {
                    Toast.makeText(dialog.getContext(), "无效的输入", Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    departmentText.setText(text);
                    selectedDepartmentId = departmentOptionsList.get(index).getId();
                    joinType = (index == 0) ? 0 : 1;
                    return true;
                }
            }
        };
        AlertDialogUtils.showInputDialog(handler.setTitle("意向部门").selectableTexts(departmentOptionsText), this).show();
    }

    public void onSetAcademyClicked(View view) {
        AlertDialogUtils.InputDialogHandler handler = new AlertDialogUtils.InputDialogHandler() {
            @Override
            public boolean onClick(Dialog dialog, String text) {
                // Uses the same index mapping as the department dialog. The position of the name
                // in academyOptionsText picks the FmAcademy whose id is stored.
                int index = academyOptionsText.indexOf(text);
                if (index < 0) {
                    Toast.makeText(dialog.getContext(), "无效的输入", Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    academyText.setText(text);
                    selectedAcademyId = academyOptionsList.get(index).getId();
                    return true;
                }
            }
        };
        AlertDialogUtils.showInputDialog(handler.setTitle("学院/系").selectableTexts(academyOptionsText), this).show();
    }

    public void onSetLevelClicked(View view) {
        AlertDialogUtils.InputDialogHandler handler = new AlertDialogUtils.InputDialogHandler() {
            @Override
            public boolean onClick(Dialog dialog, String text) {
                // For example, choosing the second label gives index 1, so selectedGradeId becomes
                // 2.
                int index = gradeOptionsText.indexOf(text);
                if (index < 0) {
                    Toast.makeText(dialog.getContext(), "无效的输入", Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    levelText.setText(text);
                    selectedGradeId = index + 1;
                    return true;
                }
            }
        };
        AlertDialogUtils.showInputDialog(handler.setTitle("年级").selectableTexts(gradeOptionsText), this).show();
    }

    /**
     * The dialog takes digits only, up to 7 of them. checkInput does not check this field, so it
     * may be sent empty.
     */
    public void onSetShortPhoneNumberClicked(View view) {
        AlertDialogUtils.InputDialogHandler handler = new AlertDialogUtils.InputDialogHandler() {
            @Override
            public boolean onClick(Dialog dialog, String text) {
                shortPhoneNumberText.setText(text);
                return true;
            }
        };
        AlertDialogUtils.showInputDialog(handler.setTitle("手机短号").numberOnly().setMaxLength(7), this).show();
    }

    /**
     * The dialog takes digits only, up to 12 of them. Like the short number, this field is
     * optional when submitting.
     */
    public void onSetQQNumberClicked(View view) {
        AlertDialogUtils.InputDialogHandler handler = new AlertDialogUtils.InputDialogHandler() {
            @Override
            public boolean onClick(Dialog dialog, String text) {
                qqNumberText.setText(text);
                return true;
            }
        };
        AlertDialogUtils.showInputDialog(handler.setTitle("QQ号码").numberOnly().setMaxLength(12), this).show();
    }

    public void onCommitClicked(View view) {
        // The club is reloaded before validation, so this runs even when checkInput then rejects
        // the form.
        FmAssociation club = FmAssociationManager.reloadClub(clubId);

        if (checkInput()) {
            // Sends the displayed name, QQ and short-number texts along with the three selected
            // ids and joinType. On success, setResult with kResultClubJoined is called before
            // finish so the caller receives it. On failure, handleError is called and the screen
            // stays open.
            FmAssociationManager.joinClubAsync(club, userNameText.getText().toString(), selectedDepartmentId, selectedAcademyId, selectedGradeId,
                    qqNumberText.getText().toString(), shortPhoneNumberText.getText().toString(), joinType, new FmBaseManager.FmResultReceiver<Object>() {
                @Override
                public void receiveResult(Boolean success, int errorCode, String error, Object result) {
                    if (success) {
                        setResult(IGlobalKeys.kResultClubJoined);
                        finish();
                    } else {
                        handleError(errorCode, error);
                    }
                }
            });
        }
    }

    /**
     * Checks the fields in a fixed order: name, then department, academy and grade. It shows a
     * toast only for the first one that is missing and returns false. It returns true only when
     * all four are set.
     */
    private Boolean checkInput() {
        if ((!userNameTyped) || userNameText.getText().length() == 0) {
            Toast.makeText(this, this.getString(R.string.join_club_error_name), Toast.LENGTH_SHORT).show();
            return false;
        } else if (selectedDepartmentId == -1) {
            Toast.makeText(this, this.getString(R.string.join_club_error_department), Toast.LENGTH_SHORT).show();
            return false;
        } else if (selectedAcademyId == 0) {
            Toast.makeText(this, this.getString(R.string.join_club_error_academy), Toast.LENGTH_SHORT).show();
            return false;
        } else if (selectedGradeId == 0) {
            Toast.makeText(this, this.getString(R.string.join_club_error_grade), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }
}
