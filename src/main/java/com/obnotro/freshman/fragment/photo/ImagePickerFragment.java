package com.obnotro.freshman.fragment.photo;

import android.support.v4.app.Fragment;

/**
 * Fragment of the "photo" tab. MainActivity switches back to the previous tab at once and opens
 * the activity creation screen instead, so this fragment has no view of its own.
 */
public class ImagePickerFragment extends Fragment {
}
