// Stand-in for the calendar library's view: a plain month grid built in code.
package com.tyczj.extendedcalendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ExtendedCalendarView extends LinearLayout {
	public interface OnDayClickListener {
		void onDayClicked(AdapterView<?> adapter, View view, int position, long id, Day day);
	}

	private final Calendar month = Calendar.getInstance();
	private final TextView title;
	private final BaseAdapter adapter;
	private int gesture;
	private OnDayClickListener listener;

	public ExtendedCalendarView(Context context) {
		this(context, null);
	}

	public ExtendedCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		month.set(Calendar.DAY_OF_MONTH, 1);
		LinearLayout header = new LinearLayout(context);
		header.setGravity(Gravity.CENTER_VERTICAL);
		Button prev = new Button(context);
		prev.setText("<");
		final Button next = new Button(context);
		next.setText(">");
		title = new TextView(context);
		title.setGravity(Gravity.CENTER);
		header.addView(prev);
		header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		header.addView(next);
		addView(header);
		OnClickListener move = new OnClickListener() {
			public void onClick(View v) {
				month.add(Calendar.MONTH, v == next ? 1 : -1);
				show();
			}
		};
		prev.setOnClickListener(move);
		next.setOnClickListener(move);
		adapter = new BaseAdapter() {
			public int getCount() {
				return blanks() + month.getActualMaximum(Calendar.DAY_OF_MONTH);
			}

			public Object getItem(int position) {
				return null;
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View view, ViewGroup parent) {
				TextView t = view == null ? new TextView(getContext()) : (TextView) view;
				t.setGravity(Gravity.CENTER);
				t.setPadding(0, 16, 0, 16);
				int d = position - blanks() + 1;
				t.setText(d > 0 ? String.valueOf(d) : "");
				return t;
			}
		};
		GridView grid = new GridView(context);
		grid.setNumColumns(7);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int d = position - blanks() + 1;
				if (d > 0 && listener != null)
					listener.onDayClicked(parent, view, position, id, new Day(month.get(Calendar.YEAR), month.get(Calendar.MONTH), d));
			}
		});
		addView(grid);
		show();
	}

	private int blanks() {
		return month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	}

	private void show() {
		title.setText(new SimpleDateFormat("yyyy-MM", Locale.US).format(month.getTime()));
		adapter.notifyDataSetChanged();
	}

	/**
	 * The value is stored but never read, so no swipe changes the month in this stub, unlike the
	 * library, where this setting turns on left-right or up-down swipe navigation between months.
	 */
	public void setGesture(int gesture) {
		this.gesture = gesture;
	}

	public void setOnDayClickListener(OnDayClickListener l) {
		listener = l;
	}
}
