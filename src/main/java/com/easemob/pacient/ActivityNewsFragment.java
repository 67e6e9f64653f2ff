package com.easemob.pacient;

import com.easemob.doctor.MainpageNewsFragment;
import com.easemob.tianbaoiguoi.R;

import java.util.Arrays;
import java.util.List;

public class ActivityNewsFragment extends MainpageNewsFragment {

	@Override
	public List<Integer> getNewsTypes() {
		// Restricts this section to news type 6.
		return Arrays.asList(6);
	}

	@Override
	public String getFragmentName() {
		return getString(R.string.pacient_mainnews_activity);
	}

}
