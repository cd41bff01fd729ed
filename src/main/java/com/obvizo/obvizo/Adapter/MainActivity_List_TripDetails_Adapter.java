/*
 * Binds a list of trip records to rows of a ListView, one List_mainActivity_Tripdetails per row,
 * reusing inflated rows through a ViewHolder stored as each view's tag. Each bind formats the trip
 * time and fills the route, request, status, vehicle and OTP fields. It then chooses between a
 * trip-detail button and a QR-scan icon from the QR flag, ops type and status code. Taps go back
 * to the hosting activity through the listener interfaces, or to the static
 * MainActivity.request_GetSelectedTripDetails. Because rows are recycled, text and visibility set
 * in one bind stay on the view until a later bind overwrites them.
 */
package com.obvizo.obvizo.Adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.obvizo.Activity.MainActivity;
import com.obvizo.obvizo.Models.ConstantVariable;
import com.obvizo.obvizo.Models.List_mainActivity_Tripdetails;
import com.obvizo.obvizo.R;
import com.obvizo.obvizo.util.CommonSharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MainActivity_List_TripDetails_Adapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Elements are cast to List_mainActivity_Tripdetails when bound and when clicked, so every
	 * element must be of that type.
	 */
	ArrayList data;
	public Resources res;
	/**
	 * Holds the item of the row currently being bound and is overwritten on every getView call.
	 * For that reason the click listeners read data.get(position) rather than this field.
	 */
	List_mainActivity_Tripdetails tempValues = null;
	private CommonSharedPreferences preferenceManager;
	OnLeaveTripListener listener;
	OnShuttleBusTripListener busListener;
	OnQRScanListener qrListener;

	public MainActivity_List_TripDetails_Adapter(Activity activity, ArrayList data, Resources resLocal) {
		this.activity = activity;
		this.data = data;
		res = resLocal;
		// The activity must implement all three listener interfaces; otherwise these casts throw
		// ClassCastException when the adapter is created.
		listener = (OnLeaveTripListener) activity;
		busListener = (OnShuttleBusTripListener) activity;
		qrListener = (OnQRScanListener) activity;
		preferenceManager = new CommonSharedPreferences(activity.getApplicationContext());
	}

	@Override
	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		// Equals position unless an earlier element is equal to this one, in which case indexOf
		// returns that earlier index.
		return data.indexOf(getItem(position));
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View v = convertView;
		final ViewHolder holder;

		// Views are inflated and looked up only when no recycled row is offered; a recycled row
		// reuses the holder saved in its tag.
		if (convertView == null) {
			v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_mainactivity_tripdetails, parent, false);
			holder = new ViewHolder();
			holder.rl_list_mainrow = v.findViewById(R.id.rl_list_mainrow);
			holder.tv_list_main_daydatetime = v.findViewById(R.id.tv_list_main_daydatetime);
			holder.tv_list_main_pickordropTripid = v.findViewById(R.id.tv_list_main_pickordropTripid);
			holder.iv_tripdetailbtn = v.findViewById(R.id.iv_tripdetailbtn);
			holder.tv_list_main_otp = v.findViewById(R.id.tv_list_main_otp);
			holder.tv_list_main_vehicleno = v.findViewById(R.id.tv_list_main_vehicleno);
			holder.iv_list_main_vehicle = v.findViewById(R.id.iv_list_main_vehicle);
			holder.iv_list_main_otp = v.findViewById(R.id.iv_list_main_otp);
			holder.tv_list_main_pickordropTripStatus = v.findViewById(R.id.tv_list_main_pickordropTripStatus);
			holder.tv_list_main_pickordropTripR_Type = v.findViewById(R.id.tv_list_main_pickordropTripR_Type);
			holder.tv_list_main_pickordropTripR_Typeseprator = v.findViewById(R.id.tv_list_main_pickordropTripR_Typeseprator);
			holder.tv_list_main_pickordropTripReqid = v.findViewById(R.id.tv_list_main_pickordropTripReqid);
			holder.tv_list_main_daydatetime_invisible = v.findViewById(R.id.tv_list_main_daydatetime_invisible);
			holder.iv_qrscan = v.findViewById(R.id.iv_qrscan);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		// With an empty list only the date text is set, and the rest of the row is left untouched.
		if (data.size() <= 0) {
			holder.tv_list_main_daydatetime.setText("No Data");
		} else {
			tempValues = null;
			tempValues = (List_mainActivity_Tripdetails) data.get(position);

			String inputPattern = "MM/dd/yyyy hh:mm aa";
			SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.US);
			// R_TIME is expected as "MM/dd/yyyy hh:mm aa", for example "03/15/2024 02:30 PM",
			// which is shown as "Fri, 15 Mar, 02:30 PM". On a parse failure the raw R_TIME is
			// shown, so a recycled row never keeps the previous row's date.
			try {
				Date date = inputFormat.parse(tempValues.getR_TIME());

				String outputPattern = "EEE, dd MMM, hh:mm aa";
				SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.US);

				holder.tv_list_main_daydatetime.setText(outputFormat.format(date));
			} catch (ParseException e) {
				e.printStackTrace();
				holder.tv_list_main_daydatetime.setText(tempValues.getR_TIME());
				if (ConstantVariable.sDevelopmentmode.equals("Y")) {
					Log.e("error", e + "");
				}
			}

			// With ROUTE_ID "R12" and R_TYPE "Pickup" the row reads "Pickup, R12". With an empty
			// ROUTE_ID the separator and the id are cleared, so only "Pickup" shows.
			if (tempValues.getROUTE_ID().equals("")) {
				holder.tv_list_main_pickordropTripR_Type.setText(tempValues.getR_TYPE());
				holder.tv_list_main_pickordropTripid.setText("");
				holder.tv_list_main_pickordropTripR_Typeseprator.setText("");
			} else {
				holder.tv_list_main_pickordropTripR_Type.setText(tempValues.getR_TYPE());
				holder.tv_list_main_pickordropTripR_Typeseprator.setText(", ");
				holder.tv_list_main_pickordropTripid.setText(tempValues.getROUTE_ID());
			}
			// Unformatted R_TIME is kept in a hidden view so the click handlers can pass the
			// original time string instead of the reformatted one.
			holder.tv_list_main_daydatetime_invisible.setText(tempValues.getR_TIME());
			holder.tv_list_main_pickordropTripReqid.setText(tempValues.getREQ_ID());
			holder.tv_list_main_pickordropTripStatus.setText(tempValues.getR_STATUS());

			if (tempValues.getVEH_NO().equals("")) {
				holder.tv_list_main_vehicleno.setText("");
				holder.iv_list_main_vehicle.setVisibility(View.INVISIBLE);
				holder.tv_list_main_otp.setText("");
				holder.iv_list_main_otp.setVisibility(View.INVISIBLE);
			} else {
				holder.tv_list_main_vehicleno.setText(tempValues.getVEH_NO());
				holder.iv_list_main_vehicle.setVisibility(View.VISIBLE);
				holder.tv_list_main_otp.setText(tempValues.getOTP());
				holder.iv_list_main_otp.setVisibility(View.VISIBLE);
			}

			// Visibility is restored first because the QR branch below may have set this view to
			// GONE on a previous bind. A TRIP_END of "yes" then hides the OTP even when a vehicle
			// is assigned.
			holder.tv_list_main_otp.setVisibility(View.VISIBLE);
			if(tempValues.getTRIP_END().equalsIgnoreCase("yes")){
				holder.tv_list_main_otp.setText("");
				holder.iv_list_main_otp.setVisibility(View.INVISIBLE);
			}else if (tempValues.getVEH_NO().equals("")) {
				holder.tv_list_main_otp.setText("");
				holder.iv_list_main_otp.setVisibility(View.INVISIBLE);
			} else {
				holder.tv_list_main_otp.setText(tempValues.getOTP());
				holder.iv_list_main_otp.setVisibility(View.VISIBLE);
			}

			if (preferenceManager != null) {
				"N".equalsIgnoreCase(preferenceManager.getShuttleBusMode());
			}

			holder.iv_tripdetailbtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {

					// The id is read from the row's text views at tap time. It is the route id
					// when one is shown, otherwise the request id, so an empty ROUTE_ID sends
					// REQ_ID.
					String tripId = "";

					//Pick Up Or Drop Req Id/TripId Shown
					if(String.valueOf(holder.tv_list_main_pickordropTripid.getText()).equals("")){
						tripId = String.valueOf(holder.tv_list_main_pickordropTripReqid.getText());
					}else{
						tripId = String.valueOf(holder.tv_list_main_pickordropTripid.getText());
					}

					// Ops type "LE" goes only to the leave-trip callback. Every other type
					// requests trip details with the shown status, the R_TYPE and the raw time
					// text.
					if ("LE".equalsIgnoreCase(((List_mainActivity_Tripdetails) data.get(position)).getOpsType())) {
						listener.onLeaveTripClick(tripId);
					} else {
						MainActivity.request_GetSelectedTripDetails(activity.getApplicationContext(), tripId,
								String.valueOf(holder.tv_list_main_pickordropTripStatus.getText()),
								String.valueOf(holder.tv_list_main_pickordropTripR_Type.getText()),
								String.valueOf(holder.tv_list_main_daydatetime_invisible.getText()),
								((List_mainActivity_Tripdetails) data.get(position)).getOpsType());
					}
					Log.e("Get OPS TYPE", ((List_mainActivity_Tripdetails) data.get(position)).getOpsType());
				}
			});

			// The whole-row tap follows the same steps as the detail button. Both listeners are
			// set again on every bind, so the captured position always matches the item now shown
			// in the row.
			holder.rl_list_mainrow.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {

					String tripId = "";

					//Pick Up Or Drop Req Id/TripId Shown
					if(String.valueOf(holder.tv_list_main_pickordropTripid.getText()).equals("")){
						tripId = String.valueOf(holder.tv_list_main_pickordropTripReqid.getText());
					}else{
						tripId = String.valueOf(holder.tv_list_main_pickordropTripid.getText());
					}

					if ("LE".equalsIgnoreCase(((List_mainActivity_Tripdetails) data.get(position)).getOpsType())) {
						listener.onLeaveTripClick(tripId);
					} else {
						MainActivity.request_GetSelectedTripDetails(activity.getApplicationContext(),
								tripId,
								String.valueOf(holder.tv_list_main_pickordropTripStatus.getText()),
								String.valueOf(holder.tv_list_main_pickordropTripR_Type.getText()),
								String.valueOf(holder.tv_list_main_daydatetime_invisible.getText()),
								((List_mainActivity_Tripdetails) data.get(position)).getOpsType());
					}
					Log.e("Get OPS TYPE", ((List_mainActivity_Tripdetails) data.get(position)).getOpsType());
				}
			});
			//Qr_scan Y : YES
			if (("YES".equalsIgnoreCase(((List_mainActivity_Tripdetails) data.get(position)).getQR_SCAN()) || "Y".equalsIgnoreCase(((List_mainActivity_Tripdetails) data.get(position)).getQR_SCAN()))
					&& (!"LE".equalsIgnoreCase(((List_mainActivity_Tripdetails) data.get(position)).getOpsType()))) {
				//status NB : NEARED BY
				if ("NB".equalsIgnoreCase(((List_mainActivity_Tripdetails) data.get(position)).getSTATUS()) ||
						"0".equalsIgnoreCase(((List_mainActivity_Tripdetails) data.get(position)).getSTATUS()) ||
						"3".equalsIgnoreCase(((List_mainActivity_Tripdetails) data.get(position)).getSTATUS()) ||
						"FS".equalsIgnoreCase(((List_mainActivity_Tripdetails) data.get(position)).getSTATUS())){
					// In this QR state the scan is still open, so the detail button is hidden and
					// a tap hands the row's model to the activity's QR handler.
					holder.iv_tripdetailbtn.setVisibility(View.GONE);
					holder.iv_qrscan.setVisibility(View.VISIBLE);
					holder.iv_qrscan.setImageResource(R.drawable.im_qr_scan);
					holder.iv_qrscan.bringToFront();
					holder.iv_qrscan.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (qrListener != null) {
								qrListener.onQRScanOtpValidate((List_mainActivity_Tripdetails)data.get(position));
							}
						}
					});
				}else{
					//status B : BOARDED
					if ("B".equalsIgnoreCase(((List_mainActivity_Tripdetails) data.get(position)).getSTATUS()) ||
							"1".equalsIgnoreCase(((List_mainActivity_Tripdetails) data.get(position)).getSTATUS())) {
						// An already boarded trip shows a different QR image, and a tap only shows
						// a toast. The DAP and NS branches below follow the same pattern with
						// their own image and message.
						holder.iv_tripdetailbtn.setVisibility(View.GONE);
						holder.iv_qrscan.setVisibility(View.VISIBLE);
						holder.iv_qrscan.setImageResource(R.drawable.im_qr_scan1);
						holder.iv_qrscan.bringToFront();
						holder.iv_qrscan.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Toast.makeText(activity.getApplicationContext(),
										"Your Trip Is Already Validated.", Toast.LENGTH_LONG).show();
							}
						});
					} else {
						//status DAP : BOARDED PENDING
						if ("DAP".equalsIgnoreCase(((List_mainActivity_Tripdetails) data.get(position)).getSTATUS()) ||
								"4".equalsIgnoreCase(((List_mainActivity_Tripdetails) data.get(position)).getSTATUS())) {
							holder.iv_tripdetailbtn.setVisibility(View.GONE);
							holder.iv_qrscan.setVisibility(View.VISIBLE);
							holder.iv_qrscan.setImageResource(R.drawable.im_qr_scan3);
							holder.iv_qrscan.bringToFront();
							holder.iv_qrscan.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									Toast.makeText(activity.getApplicationContext(),
											"Your Trip Boarded Is Pending For Driver Authorization.", Toast.LENGTH_LONG).show();
								}
							});
						} else {
							//status NS : NO-SHOW
							if ("NS".equalsIgnoreCase(((List_mainActivity_Tripdetails) data.get(position)).getSTATUS()) ||
									"2".equalsIgnoreCase(((List_mainActivity_Tripdetails) data.get(position)).getSTATUS())) {
								holder.iv_tripdetailbtn.setVisibility(View.GONE);
								holder.iv_qrscan.setVisibility(View.VISIBLE);
								holder.iv_qrscan.setImageResource(R.drawable.im_qr_scan2);
								holder.iv_qrscan.bringToFront();
								holder.iv_qrscan.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										Toast.makeText(activity.getApplicationContext(),
												"You Have Been Marked Has NO SHOW.", Toast.LENGTH_LONG).show();
									}
								});
							}else{
								// Any other status in a QR row falls back to the trip-detail
								// button.
								holder.iv_qrscan.setVisibility(View.GONE);
								holder.iv_tripdetailbtn.setVisibility(View.VISIBLE);
							}
						}
					}//end status B and 1
				}//end status NB
				// In QR rows the OTP display is decided again here, overriding the block above.
				// The OTP shows only when it is non-empty and TRIP_END equals "NO" ignoring case,
				// so a null or any other TRIP_END hides both OTP views.
				String otp = tempValues.getOTP();
				String tripEnd = tempValues.getTRIP_END();

				if (otp != null && otp.length() > 0) {
					if (tripEnd != null && tripEnd.equalsIgnoreCase("NO")) {
						holder.tv_list_main_otp.setText(tempValues.getOTP());
						holder.iv_list_main_otp.setVisibility(View.VISIBLE);
					} else {
						// GONE is set here; the block above shows tv_list_main_otp again when a
						// recycled row is bound to another trip.
						holder.tv_list_main_otp.setVisibility(View.GONE);
						holder.iv_list_main_otp.setVisibility(View.GONE);
					}
				} else {
					holder.tv_list_main_otp.setVisibility(View.GONE);
					holder.iv_list_main_otp.setVisibility(View.GONE);
				}
			} else {
				// In rows without the QR flag, or with ops type LE, the detail button shows and
				// the OTP state set earlier in this bind is kept.
				holder.iv_qrscan.setVisibility(View.GONE);
				holder.iv_tripdetailbtn.setVisibility(View.VISIBLE);
			}//end if of Qr_scan :"Y":
		}//else for zero count
		return v;
	}

	/**
	 * Caches the row's child views so a recycled row needs no findViewById calls. Each instance is
	 * stored as the row view's tag.
	 */
	public static class ViewHolder{
		public RelativeLayout rl_list_mainrow;
		public TextView tv_list_main_daydatetime;
		public TextView tv_list_main_pickordropTripid;
		public ImageView iv_tripdetailbtn;
		public TextView tv_list_main_otp;
		public TextView tv_list_main_vehicleno;
		public ImageView iv_list_main_vehicle;
		public ImageView iv_list_main_otp;
		public TextView tv_list_main_pickordropTripStatus;
		public TextView tv_list_main_pickordropTripR_Type;
		public TextView tv_list_main_pickordropTripR_Typeseprator;
		public TextView tv_list_main_pickordropTripReqid;
		public TextView tv_list_main_daydatetime_invisible;
		public ImageView iv_qrscan;
	}

	/**
	 * The hosting activity implements this; it receives the chosen trip id when a row with ops
	 * type LE is tapped.
	 */
	public interface OnLeaveTripListener {
		void onLeaveTripClick(String tripId);
	}

	public interface OnShuttleBusTripListener {
		void onShuttleBusTripClick(String tripId, String shuttleBusMode);
	}

	/**
	 * The hosting activity implements this; it receives the whole trip model when the QR icon is
	 * tapped in a scannable state.
	 */
	public interface OnQRScanListener {
		void onQRScanOtpValidate(List_mainActivity_Tripdetails tripDetails);
}
}
