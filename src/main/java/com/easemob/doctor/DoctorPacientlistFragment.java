/*
 * Lists the doctor's patients for one date, a page at a time, with pull down to reload and pull up
 * to add the next page. dateString starts as yesterday. A calendar toggled by the setting view
 * replaces it, reloads and hides itself. loadRefresh and loadMore set cpage and then call
 * requestData, whose response appends into the list shared with PacientAdapter. Each row offers
 * chat, messaging and patient details, and unregistered patients get a registration notice instead
 * of chat or messaging.
 */
package com.easemob.doctor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.easemob.common.UserInfoActivity;
import com.easemob.common.helper.UserHelper;
import com.easemob.doctor.model.PacientModel;
import com.easemob.doctor.model.UserModel;
import com.easemob.doctor.network.NoticePacientRegistRequest;
import com.easemob.doctor.network.PacientListRequest;
import com.easemob.doctor.network.PacientListResponse;
import com.easemob.tianbaoiguoi.DemoApplication;
import com.easemob.tianbaoiguoi.R;
import com.easemob.tianbaoiguoi.activity.ChatActivity;
import com.easemob.util.BitmapLruCache;
import com.easemob.util.ExStringRequest;
import com.easemob.util.UserConf;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tyczj.extendedcalendarview.Day;
import com.tyczj.extendedcalendarview.ExtendedCalendarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class DoctorPacientlistFragment extends Fragment {
    private View progressBar;
    private RequestQueue mQueue;
    private List<PacientModel> list;
    private PacientAdapter adapter;
	private PullToRefreshListView listView;
	private View settingView;
	private ExtendedCalendarView calendarView;
	/**
	 * Starts false and is flipped by each tap on the setting view.
	 */
	private boolean isShowCalendar;
	/**
	 * Date as "yyyy-MM-dd", sent with every list request and passed to the patient detail screen.
	 */
	private String dateString;
	/**
	 * Page number starting at 1: loadRefresh resets it, loadMore raises it, and a failed request
	 * lowers it again.
	 */
	private int cpage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pacient_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView = ((PullToRefreshListView) getView().findViewById(R.id.list));
        progressBar = getView().findViewById(R.id.progress_bar);
        settingView = getView().findViewById(R.id.setting);
        calendarView = (ExtendedCalendarView) getView().findViewById(R.id.calendar);
        calendarView.setGesture(1);
        
        Calendar calendar = Calendar.getInstance();  
        // Calendar.add rolls across month and year ends, so on the first of a month this becomes
        // the last day of the previous month.
        calendar.add(Calendar.DAY_OF_MONTH, -1);  
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        dateString = df.format(calendar.getTime());
        
        calendarView.setOnDayClickListener(new ExtendedCalendarView.OnDayClickListener() {
			
			@Override
			public void onDayClicked(AdapterView<?> adapter, View view, int position,
					long id, Day day) {
				Calendar calendar = Calendar.getInstance();  
		        // Calendar.set reads the month as zero-based (0 is January).
		        calendar.set(day.getYear(), day.getMonth(), day.getDay());  
		        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		        dateString = df.format(calendar.getTime());
				loadRefresh();
				showCalendar(false);
			}
		});
        isShowCalendar = false;
        settingView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isShowCalendar = ! isShowCalendar;
				showCalendar(isShowCalendar);
			}
		});
        // BOTH lets a pull down reload from page 1 and a pull up fetch the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadRefresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMore();
			}
		});
        mQueue = DemoApplication.getInstance().getRequestQueue();
        list = new ArrayList<PacientModel>();
        // The adapter holds the same list object, so appending to list and notifying is enough to
        // show new rows.
        adapter = new PacientAdapter(getActivity(), list);
        listView.setAdapter(adapter);
        loadRefresh();
    }
    
    private void loadRefresh() {
    	// Clearing and notifying right away removes the old date's rows before the new first page
    	// arrives.
    	cpage = 1;
    	list.clear();
    	adapter.notifyDataSetChanged();
    	// answers still on their way belong to the old date or page
    	mQueue.cancelAll(this);
		requestData();
	}
    
    private void loadMore() {
    	// Raised before the request. For example, on page 3 a pull up asks for 4, a failure puts
    	// cpage back to 3, and the next pull asks for 4 again.
    	cpage++;
		requestData();
	}
    
    
    /**
     * The body is the JSON form of listRequest. The request is tagged with this fragment, so
     * loadRefresh can drop it. A failed page is asked for again on the next pull.
     */
    private void requestData() {
        // The progress bar is hidden rather than shown while the request runs.
        showProgressBar(false);
    	PacientListRequest listRequest = new PacientListRequest();
    	listRequest.setUserid(UserHelper.getInstance().getUserModel().getUserid());
    	listRequest.setDate(dateString);
    	listRequest.setCpage(cpage);
    	ExStringRequest request = new ExStringRequest(Method.POST, 
    			UserConf.PacientListUrl, 
    			new Gson().toJson(listRequest), 
    			new Response.Listener<String>() {
					@Override
					public void onResponse(String content) {
						// The parsed page is appended after the rows already shown, which is how
						// pages accumulate for loadMore.
						PacientListResponse response = PacientListResponse.fromJson_2(content);
						list.addAll(response.getData());
			            adapter.notifyDataSetChanged();
			            // onRefreshComplete is called on both success and error, so the pull
			            // indicator always stops.
			            listView.onRefreshComplete();
					}
				}, 
    			new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// cpage never drops below 1.
						if (cpage > 1) {
							cpage--;
						}
						listView.onRefreshComplete();
						Toast.makeText(listView.getContext(), R.string.request_faild, Toast.LENGTH_SHORT).show();
					}
				});
    	request.setTag(this);
    	mQueue.add(request);
	}
    
    /**
     * Does nothing if called before onActivityCreated has found the calendar view.
     */
    public void showCalendar(boolean show) {
        if (calendarView != null) {
        	if (show) {
        		calendarView.setVisibility(View.VISIBLE);
			} else {
				calendarView.setVisibility(View.GONE);
			}
        }
    }

    public void showProgressBar(boolean show) {
        if (progressBar != null) {
        	if (show) {
        		progressBar.setVisibility(View.VISIBLE);
			} else {
				progressBar.setVisibility(View.GONE);
			}
        }
    }
    
    /**
     * Posts the notify onto the UI thread. If the fragment is detached, getActivity() returns null
     * and the resulting exception is printed, not thrown.
     */
    public void refresh() {
        try {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                	adapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Binds PacientModel rows to row_contact views and wires each row's three buttons to that
     * patient.
     */
    class PacientAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater layoutInflater;
		List<PacientModel> list;
		private ImageLoader imgloader;

		public PacientAdapter(Context context, List<PacientModel> objects) {
			this.list = objects;
			this.context = context;
			layoutInflater = LayoutInflater.from(context);
			// Uses the fragment's mQueue, so mQueue must be set before the adapter is built, as
			// onActivityCreated does.
			imgloader = new ImageLoader(mQueue, new BitmapLruCache());
		}
		
		@Override
		public int getCount() {
			// A null list counts as empty.
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Caches the row's child views so recycled rows skip findViewById.
		 */
		class ViewHolder {
			ImageView avatar;
			TextView nameTextview;
			TextView departmentTextview;
			TextView doctorTextview;
			TextView visittimeView;
			Button btnVisit;
			Button btnMessage;
			Button btnCell;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when no recycled view is offered; otherwise the holder stored
			// in its tag is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.row_contact, null);
				holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
				holder.nameTextview = (TextView) convertView.findViewById(R.id.name);
				holder.departmentTextview = (TextView) convertView.findViewById(R.id.department);
				holder.doctorTextview = (TextView) convertView.findViewById(R.id.doctor);
				holder.visittimeView = (TextView) convertView.findViewById(R.id.visittime);
				holder.btnVisit = (Button) convertView.findViewById(R.id.btn_visit);
				holder.btnMessage = (Button) convertView.findViewById(R.id.btn_message);
				holder.btnCell = (Button) convertView.findViewById(R.id.btn_cell);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Final so the click listeners capture it. The listeners are set again on every call,
			// so a recycled row acts on the patient it now shows.
			final PacientModel user = (PacientModel) getItem(position);
			holder.nameTextview.setText(user.getRealname());
			holder.departmentTextview.setText("预约诊室："+ user.getDepartment());
			holder.doctorTextview.setText("主治医师："+ user.getDoctor());
			holder.visittimeView.setText("预约时间："+ user.getVisittime());

			try {
				imgloader.get(user.getPhoto(), ImageLoader.getImageListener(holder.avatar,
						0, R.drawable.ys_home_tx));

			} catch (Exception e) {
			}
			
			// Message and visit buttons are drawn selected when the patient's isreg value equals
			// the ordinal of UserNotReg.
			holder.btnMessage.setSelected(user.getIsreg().intValue() == PacientModel.UserRegType.UserNotReg.ordinal());
			holder.btnVisit.setSelected(user.getIsreg().intValue() == PacientModel.UserRegType.UserNotReg.ordinal());
			holder.btnVisit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// An unregistered patient gets a registration notice. Otherwise chat opens
					// with the patient's hx_username as "userId".
					if (user.getIsreg().intValue() == PacientModel.UserRegType.UserNotReg.ordinal()) {
						alertUserToRegist(user.getPhone());
					} else {
						context.startActivity(new Intent(context,
								ChatActivity.class).putExtra("userId", String.valueOf(user.getHx_username())));
					}
				}
			});
			holder.btnMessage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The same registration check as the visit button, but registered patients get
					// SendMessageActivity with their real name and user id.
					if (user.getIsreg().intValue() == PacientModel.UserRegType.UserNotReg.ordinal()) {
						alertUserToRegist(user.getPhone());
					} else {
						Intent intent = new Intent(context,
								SendMessageActivity.class);
						intent.putExtra("userName",
								user.getRealname());
						intent.putExtra("userId", user.getUserid());
						context.startActivity(intent);
					}
				}
			});
			holder.btnCell.setOnClickListener(new View.OnClickListener() {
				
				// Opens the patient details whether or not the patient is registered, passing the
				// currently selected date.
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							UserInfoActivity.class);
					intent.putExtra("userId", user.getUserid());
					intent.putExtra("hxUsername", user.getHx_username());
					intent.putExtra("date", dateString);
					intent.putExtra("userType", UserModel.UserType.PATIENT.toString());
					intent.putExtra("title", "患者");
					context.startActivity(intent);
				}
			});
			
			return convertView;
		}

		/**
		 * Posts the phone number as JSON with no error listener and ignores the response body. The
		 * toast appears right away, whatever the server answers. The request has no tag, so
		 * loadRefresh's cancelAll does not cancel it.
		 */
		private void alertUserToRegist(String phone) {
			NoticePacientRegistRequest noticeRequest = new NoticePacientRegistRequest();
			noticeRequest.setPhone(phone);
			ExStringRequest request = new ExStringRequest(Method.POST, 
	    			UserConf.NoticePatientRegistUrl, 
	    			new Gson().toJson(noticeRequest), 
	    			new Response.Listener<String>() {
						@Override
						public void onResponse(String content) {
						}
					}, 
	    				null);
	    	mQueue.add(request);
	    	Toast.makeText(context, "已经通知此患者注册账户", Toast.LENGTH_LONG).show();
		}
    	
    }
}
