/*
 * Adapter that turns a list of JSON reply objects into list rows, each showing either a user reply
 * or a service reply according to the object's "replayType". getView inflates a row or reuses a
 * recycled one, caching its child views in a ViewHolder, and setReplyView then fills that holder
 * from the object at the row's position. Thumbnails load through the adapter's image loader;
 * tapping one reads the URL again by position through getDispalyImage and opens a
 * DisplayLargeImage dialog. The loader, the dialogs, the evaluate drawables and the style lookup
 * all use the static Brasaria_OpService_Activity.mOpService_Activity, so that field has to be set
 * before the adapter is built or a row is tapped.
 */
package brasaria.android.opservice;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_OpService_Question_Reply_Adapter extends BaseAdapter
	{

	private LayoutInflater mInflater;

	private Context mContext;

	/**
	 * Starts empty so getCount returns 0 until refreshData supplies a list.
	 */
	private List<JSONObject> mObjects = new ArrayList<JSONObject>();

	public Brasaria_OpService_ImageLoader mImageLoader;

	public Brasaria_OpService_Question_Reply_Adapter(Context context)
		{
		init(context);
		}

	/**
	 * Stores the caller's list reference, so later changes to that list show up here. It does not
	 * call notifyDataSetChanged, so a caller that wants the list redrawn has to do that itself.
	 */
	public void refreshData(List<JSONObject> mListData, int mPos)
		{
		mObjects = mListData;
		// Clamps mPos into 0..size: for example, -3 becomes 0, and 12 with a 10-item list becomes
		// 10.
		int size = mPos < 0 ? 0 : mPos;
		if (size >= mObjects.size())
			{
			size = mObjects.size();
			}
		}

	private void init(Context context)
		{
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Built from the static activity rather than the context passed in, so that activity must
		// already exist.
		mImageLoader = new Brasaria_OpService_ImageLoader(Brasaria_OpService_Activity.mOpService_Activity);
		}

	@Override
	public int getCount()
		{
		return mObjects.size();
		}

	@Override
	public JSONObject getItem(int position)
		{
		// Throws IndexOutOfBoundsException for a position outside the current list.
		return mObjects.get(position);
		}

	@Override
	public long getItemId(int position)
		{
		// The id is just the position, so ids shift whenever items are inserted or removed.
		return position;
		}

	@Override
	public View getView(final int mPos, View convertView, ViewGroup parent)
		{

		ViewHolder holder;
		// The layout and the resource-name lookups run only for a new row view. Recycled views
		// carry the holder as their tag, which avoids repeating findViewById on every bind.
		if (convertView == null)
			{
			// Inflated with no parent, so the root's XML layout parameters are not resolved
			// against the list.
			convertView = mInflater.inflate(Brasaria_GetResId.GetId(mContext, "brasaria_service_reply_spiner_item", "layout"), null);

			holder = new ViewHolder();
			holder.mUser_layout = (LinearLayout) convertView.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_reply_user_layout", "id"));
			holder.mGservice_layout = (LinearLayout) convertView.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_reply_service_layout", "id"));

			holder.mGservice_name = (TextView) convertView.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_reply_gservice_name", "id"));
			holder.mGservice_content = (TextView) convertView.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_reply_gservice_content", "id"));
			holder.mGservice_time = (TextView) convertView.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_reply_gservice_time", "id"));
			holder.mGserviceImage1 = (ImageView) convertView.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_reply_gservice_image1", "id"));
			holder.mGserviceImage2 = (ImageView) convertView.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_reply_gservice_image2", "id"));

			holder.mUser_name = (TextView) convertView.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_reply_user_name", "id"));
			holder.mUser_content = (TextView) convertView.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_reply_user_content", "id"));
			holder.mUser_time = (TextView) convertView.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_reply_user_time", "id"));
			holder.mUserImage1 = (ImageView) convertView.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_reply_user_image1", "id"));
			holder.mUserImage2 = (ImageView) convertView.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_reply_user_image2", "id"));

			holder.mGserviceEvaluateImg = (ImageView) convertView.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_evaluate_img",
					"id"));

			convertView.setTag(holder);
			}
		else
			{
			// A reused row still shows its previous reply. setReplyView therefore sets visibility
			// on both layouts and on every image rather than relying on defaults.
			holder = (ViewHolder) convertView.getTag();
			}
		setReplyView(mPos, holder);
		return convertView;
		}

	private void setReplyView(final int mPos, ViewHolder holder)
		{
		// Only replayType 1 (user) and 2 (service) are handled. Any other value leaves the row as
		// it was, either the layout defaults or the previous reply of a recycled view.
		JSONObject replayobj = getItem(mPos);

		try
			{
			// getInt and getString throw JSONException when a key is missing. The catch at the end
			// then stops binding partway, leaving the remaining views with their earlier values.
			int replayType = replayobj.getInt("replayType");

			if (replayType == 1) // user
				{
				// The service layout is hidden explicitly because this holder may last have shown
				// a service reply.
				holder.mGservice_layout.setVisibility(View.GONE);
				holder.mUser_layout.setVisibility(View.VISIBLE);
				String name = replayobj.getString("roleName");
				holder.mUser_name.setText(name);
				// The detail is parsed as HTML. Setting LinkMovementMethod below makes the links
				// in it respond to taps.
				holder.mUser_content.setText(Html.fromHtml(replayobj.getString("detail")));
				holder.mUser_time.setText(replayobj.getString("replayTime"));
				String url1 = replayobj.getString("url1");
				String url2 = replayobj.getString("url2");
				holder.mUser_content.setMovementMethod(LinkMovementMethod.getInstance());

				if (!Brasaria_Statics.IsNull(url1))
					{
					holder.mUserImage1.setVisibility(View.VISIBLE);

					// Thumbnails pass 128 to the loader, while the full-screen dialog passes 512
					// for the same URL.
					mImageLoader.DisplayImage(url1, holder.mUserImage1, 128);
					holder.mUserImage1.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
								{
								// The URL is looked up again by mPos when the user taps, not
								// captured from url1. The dialog therefore shows whatever the list
								// holds at that position at click time.
								String mImageString = getDispalyImage(1, mPos);
								DisplayLargeImage mDisplayLargeImage = new DisplayLargeImage(Brasaria_OpService_Activity.mOpService_Activity,
										Brasaria_GetResId.GetId(Brasaria_OpService_Activity.mOpService_Activity, "brasaria_service_question_style",
												"style"), mImageString);
								mDisplayLargeImage.show();
								}
						});
					}
				else
					{
					// Hiding the view keeps a recycled row from showing the previous reply's
					// image. The old click listener stays attached but cannot be reached while the
					// view is gone.
					holder.mUserImage1.setVisibility(View.GONE);
					}
				if (!Brasaria_Statics.IsNull(url2))
					{
					holder.mUserImage2.setVisibility(View.VISIBLE);
					mImageLoader.DisplayImage(url2, holder.mUserImage2, 128);
					holder.mUserImage2.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
								{
								String mImageString = getDispalyImage(2, mPos);
								DisplayLargeImage mDisplayLargeImage = new DisplayLargeImage(Brasaria_OpService_Activity.mOpService_Activity,
										Brasaria_GetResId.GetId(Brasaria_OpService_Activity.mOpService_Activity, "brasaria_service_question_style",
												"style"), mImageString);
								mDisplayLargeImage.show();
								}
						});
					}
				else
					{
					holder.mUserImage2.setVisibility(View.GONE);
					}

				}
			else if (replayType == 2) // gservice
				{
				holder.mUser_layout.setVisibility(View.GONE);
				holder.mGservice_layout.setVisibility(View.VISIBLE);

				String name = replayobj.getString("roleName");
				holder.mGservice_name.setText(name);
				holder.mGservice_content.setText(Html.fromHtml(replayobj.getString("detail")));
				holder.mGservice_time.setText(replayobj.getString("replayTime"));

				// Declared final so the evaluate click listener can capture this reply's index.
				final String index = replayobj.getString("index");
				String url1 = replayobj.getString("url1");
				String url2 = replayobj.getString("url2");
				// Both flags are strings compared against "1" and "0", not numbers.
				String canComment = replayobj.getString("canComment");
				String isComment = replayobj.getString("isComment");

				// Order matters: when both flags are "1", the isComment branch runs later and its
				// "off" drawable replaces the "on" one. The click listener set here stays on the
				// view; a recycled row drops the listener of the reply it showed before.
				holder.mGserviceEvaluateImg.setOnClickListener(null);
				if (canComment.equals("1"))
					{
					holder.mGserviceEvaluateImg.setVisibility(View.VISIBLE);
					holder.mGserviceEvaluateImg.setImageDrawable(Brasaria_OpService_Activity.mOpService_Activity.getResources().getDrawable(
							Brasaria_GetResId.GetId(Brasaria_OpService_Activity.mOpService_Activity, "brasaria_fb_evaluate_on", "drawable")));
					holder.mGserviceEvaluateImg.setOnClickListener(new View.OnClickListener()
						{

							@Override
							public void onClick(View v)
								{
								// Hands this reply's index to the reply screen's static evaluate
								// dialog.
								Brasaria_OpService_Question_Reply.OpenEvaluateDialog(index);
								}
						});
					}
				if (isComment.equals("1"))
					{
					holder.mGserviceEvaluateImg.setVisibility(View.VISIBLE);
					holder.mGserviceEvaluateImg.setImageDrawable(Brasaria_OpService_Activity.mOpService_Activity.getResources().getDrawable(
							Brasaria_GetResId.GetId(Brasaria_OpService_Activity.mOpService_Activity, "brasaria_fb_evaluate_off", "drawable")));
					}

				// Only the exact pair "0"/"0" hides the icon. For example, canComment "0" with
				// isComment "1" shows the off drawable from the branch above. A pair matching none
				// of the three checks keeps whatever visibility the recycled row had.
				if (canComment.equals("0") && isComment.equals("0"))
					{
					holder.mGserviceEvaluateImg.setVisibility(View.GONE);
					}
				// Set on every bind so links in the service reply's HTML respond to taps even on a
				// freshly inflated row.
				holder.mGservice_content.setMovementMethod(LinkMovementMethod.getInstance());

				if (!Brasaria_Statics.IsNull(url1))
					{
					holder.mGserviceImage1.setVisibility(View.VISIBLE);
					mImageLoader.DisplayImage(url1, holder.mGserviceImage1, 128);
					holder.mGserviceImage1.setOnClickListener(new View.OnClickListener()
						{

							@Override
							public void onClick(View v)
								{
								String mImageString = getDispalyImage(1, mPos);
								DisplayLargeImage mDisplayLargeImage = new DisplayLargeImage(Brasaria_OpService_Activity.mOpService_Activity,
										Brasaria_GetResId.GetId(Brasaria_OpService_Activity.mOpService_Activity, "brasaria_service_question_style",
												"style"), mImageString);
								mDisplayLargeImage.show();
								}
						});
					}
				else
					{
					holder.mGserviceImage1.setVisibility(View.GONE);
					}
				if (!Brasaria_Statics.IsNull(url2))
					{
					holder.mGserviceImage2.setVisibility(View.VISIBLE);
					mImageLoader.DisplayImage(url2, holder.mGserviceImage2, 128);
					holder.mGserviceImage2.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
								{
								String mImageString = getDispalyImage(2, mPos);
								DisplayLargeImage mDisplayLargeImage = new DisplayLargeImage(Brasaria_OpService_Activity.mOpService_Activity,
										Brasaria_GetResId.GetId(Brasaria_OpService_Activity.mOpService_Activity, "brasaria_service_question_style",
												"style"), mImageString);
								mDisplayLargeImage.show();
								}
						});
					}
				else
					{
					holder.mGserviceImage2.setVisibility(View.GONE);
					}

				}
			}
		catch (Exception e)
			{
			// The exception is only printed, and the row keeps whatever was bound before the
			// failure.
			e.printStackTrace();
			}
		}

	/**
	 * Any image number other than 1 selects url2. If the lookup throws, the blank initial result
	 * is returned, and the dialog is given that string as its URL.
	 */
	private String getDispalyImage(int mImageNum, int mPos)
		{
		String result = "";
		JSONObject replayobj = getItem(mPos);
		try
			{
			if (mImageNum == 1)
				{
				result = replayobj.getString("url1");
				}
			else
				{
				result = replayobj.getString("url2");
				}
			}
		catch (Exception e)
			{
			e.printStackTrace();
			}

		return result;
		}

	/**
	 * An inner (non-static) class, so it reaches the enclosing adapter's mImageLoader.
	 */
	class DisplayLargeImage extends Dialog
		{
		String mImageUrl = null;

		public DisplayLargeImage(Context context, int theme, String mImageString)
			{
			super(context, theme);
			mImageUrl = mImageString;
			}

		@Override
		protected void onCreate(Bundle savedInstanceState)
			{

			super.onCreate(savedInstanceState);

			Logs.i("info", "DisplayLargeImage onCreate");
			// Builds the view tree in code: a centred container with 10dp top and bottom margins
			// holding an image that fills it. FIT_XY stretches the image to that area without
			// keeping its aspect ratio.
			LinearLayout linearLayout = new LinearLayout(Brasaria_OpService_Activity.mOpService_Activity);
			ImageView mImagView = new ImageView(Brasaria_OpService_Activity.mOpService_Activity);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			layoutParams.setMargins(0, dip2px(Brasaria_OpService_Activity.mOpService_Activity, 10), 0,
					dip2px(Brasaria_OpService_Activity.mOpService_Activity, 10));
			linearLayout.setGravity(Gravity.CENTER);
			linearLayout.setLayoutParams(layoutParams);
			Logs.i("info", "mUserImage1 onCreate mImageUrl =" + mImageUrl);
			// Requests the larger 512 size for the full-screen view.
			mImageLoader.DisplayImage(mImageUrl, mImagView, 512);
			mImagView.setScaleType(ImageView.ScaleType.FIT_XY);
			// A fresh params object is used for the image so it does not share the container's
			// instance and its margins.
			layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			mImagView.setLayoutParams(layoutParams);
			linearLayout.addView(mImagView);
			setContentView(linearLayout);
			}

		private int dip2px(Context context, float dpValue)
			{
			final float scale = context.getResources().getDisplayMetrics().density;
			// Adding 0.5 before truncation rounds positive values to the nearest pixel. For
			// example, 10dp at density 0.75 gives 7.5 + 0.5 = 8.0, so 8px.
			return (int) (dpValue * scale + 0.5f);
			}
		}

	/**
	 * Static, so holders keep no reference to the adapter. Each field is assigned by its resource
	 * name in getView, regardless of the heading it is declared under here.
	 */
	public static class ViewHolder
		{
		public LinearLayout mUser_layout;
		public LinearLayout mGservice_layout;

		public TextView mGservice_name;
		public TextView mGservice_content;
		public TextView mGservice_time;
		public ImageView mUserImage1;
		public ImageView mUserImage2;

		public TextView mUser_name;
		public TextView mUser_content;
		public TextView mUser_time;
		public ImageView mGserviceImage1;
		public ImageView mGserviceImage2;

		public ImageView mGserviceEvaluateImg;
		}

	/**
	 * Callback contract that receives the position of a selected row.
	 */
	public interface IOnItemSelectListener
		{
		public void onItemClick(int mPos);
		}

	}
