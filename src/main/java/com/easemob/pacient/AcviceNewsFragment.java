package com.easemob.pacient;

import com.easemob.doctor.MainpageNewsFragment;
import com.easemob.tianbaoiguoi.R;

import java.util.Arrays;
import java.util.List;

public class AcviceNewsFragment extends MainpageNewsFragment {

	@Override
	public List<Integer> getNewsTypes() {
		// Restricts this section to news type 7.
		return Arrays.asList(7);
	}

	@Override
	public String getFragmentName() {
		return getString(R.string.pacient_mainnews_advice);
	}

}
