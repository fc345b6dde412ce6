/*
 * Loads the college list and a college's academy list from the server for the current account.
 * Colleges are parsed into instances held in a static cache keyed by id, so repeated loads update
 * the same objects. Academies are built fresh on each call and are not cached. Both requests go
 * through postRequest with an inline parser that runs on the main thread when the reply arrives.
 */
package com.obnotro.freshman.model.service;

import com.obnotro.freshman.model.data.FmAcademy;
import com.obnotro.freshman.model.data.FmCollege;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FmCollegeManager extends FmBaseManager {
    /**
     * Keyed by college id; nothing in this class removes entries, so each college object lives for
     * the whole process.
     */
    static private  HashMap<Integer, FmCollege> sCollegeCache = new HashMap<>();

    static public void listCollegeAsync(final FmResultReceiver<List<FmCollege>> receiver) {
        FmParams params = new FmParams()
                .setAccount(FmAccountManager.currentAccount());
        postRequest(FmRequestFactory.collegeListUrl(), params, new FmResultReceiverWithParser<List<FmCollege>>() {
            @Override
            public void receiveResult(Boolean success, int code, String message, List<FmCollege> result) {
                if (receiver != null) {
                    receiver.receiveResult(success, code, message, result);
                }
            }

            @Override
            public List<FmCollege> parse(JSONObject obj) throws Exception {
                return fromJson(obj);
            }
        });
    }

    static public void loadCollegeAcademyListAsync(int collegeId, final FmResultReceiver<List<FmAcademy>> receiver) {
        FmParams params = new FmParams()
                .setAccount(FmAccountManager.currentAccount())
                .setId(collegeId);

        postRequest(FmRequestFactory.collegeAcademyListUrl(), params, new FmResultReceiverWithParser<List<FmAcademy>>() {
            @Override
            public void receiveResult(Boolean success, int code, String message, List<FmAcademy> result) {
                receiver.receiveResult(success, code, message, result);
            }

            @Override
            public List<FmAcademy> parse(JSONObject obj) throws Exception {
                List<FmAcademy> academyList = new ArrayList<>();
                JSONArray jsonAcademyArray = obj.getJSONArray("academies");
                for (int i = 0; i < jsonAcademyArray.length(); i++) {
                    JSONObject academy = jsonAcademyArray.getJSONObject(i);
                    String academyName = academy.getString("name");
                    // Academy ids come as strings; a non-numeric one makes parseInt throw, and
                    // handleResult's catch turns that into an internal error for the whole list.
                    int id = Integer.parseInt(academy.getString("id"));
                    academyList.add(new FmAcademy(id, academyName));
                }

                return academyList;
            }
        });
    }

    static public List<FmCollege> fromJson(JSONObject listCollegeJson) throws JSONException {
        List<FmCollege> collegeList = new ArrayList<>();

        JSONArray jsonCollegeArray = listCollegeJson.getJSONArray("colleges");
        for (int i = 0; i < jsonCollegeArray.length(); i++) {
            JSONObject college = jsonCollegeArray.getJSONObject(i);
            String idStr = college.getString("id");
            String nameStr = college.getString("name");

            int id = Integer.parseInt(idStr);
            FmCollege c =  reloadCollege(id);
            // reloadCollege does not set the id on a new college, so it is set here on every
            // parse.
            c.setId(id);
            c.setName(nameStr);
            collegeList.add(c);
        }
        return  collegeList;
    }

    /**
     * Get-or-create: a newly created college stays empty until fromJson fills in its id and name.
     */
    static public FmCollege reloadCollege(int id) {
        FmCollege c;
        if (sCollegeCache.containsKey(id)) {
            c = sCollegeCache.get(id);
        } else {
            c = new FmCollege();
            sCollegeCache.put(id, c);
        }
        return c;
    }
}
