/*
 * Shows a title-less dialog that lists the strings of a JSON array, lets the user highlight one
 * row at a time, and on proceed passes the highlighted string to an OnBoardsSelected listener and
 * closes. The dialog's selectedPosition field holds the selected index: the inner adapter reads it
 * while drawing rows and writes it when a row is tapped, and the proceed button reads it last. The
 * listener comes from setOnBoardSelectListner and is called on proceed.
 */
package com.pelvovik.teno.registration;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvovik.teno.R;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;

public class BoardDialog extends Dialog  {

	OnBoardsSelected boardSelectedListener = null;
	public static String prgmNameList[] = {"Let Us C","c++","JAVA","Jsp","Microsoft .Net","Android","PHP","Jquery","JavaScript"};
	View.OnClickListener clickListener=null;
	Button proceed = null;
	/**
	 * This set is kept for the dialog's lifetime and never cleared, so each press of proceed adds
	 * to what earlier presses added.
	 */
	HashSet<String> boardSelected = new HashSet<String>();
	/**
	 * Adapter position of the highlighted row; -1 means no row is highlighted.
	 */
	int selectedPosition = -1;
	ListView listView = null;

	public BoardDialog(Context context,JSONArray data,int SelectedPos) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.board_popup);

		selectedPosition = SelectedPos;

		proceed = (Button) findViewById(R.id.proceed);

		listView = (ListView) findViewById(R.id.boardRow);

		final AutoJoinAdapter adapter = new AutoJoinAdapter(context,data);
		listView.setAdapter(adapter);

		// Replaces the default dialog window background with a transparent one, so only the
		// inflated layout's own drawing is seen.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


		proceed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Looks up the highlighted row's string through the adapter and passes the whole
				// set to the listener, not just that string.
				boardSelected.add(adapter.getItem(selectedPosition));
				boardSelectedListener.onBoardSelected(v, boardSelected);
				dismiss();
			}
		});

	}

	/**
	 * Opens with no row highlighted.
	 */
	public BoardDialog(Context context,JSONArray data) {
		this(context,data,-1);
	}

	@Override
	public void show() {
		super.show();
	}

	public void setOnBoardSelectListner(OnBoardsSelected onBoardSelectedListener)
	{
		this.boardSelectedListener = onBoardSelectedListener;
	}


	class AutoJoinAdapter extends BaseAdapter {

		Context context;
		JSONArray boardList;
		int[] imageId;
		LayoutInflater inflater = null;

		public AutoJoinAdapter(Context context,JSONArray boardList) {

			this.boardList = boardList;
			this.context = context;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return boardList.length();
		}

		@Override
		public String getItem(int position) {
			// Returns null when the array has no value at the position, because the JSONException
			// is caught here; an element that is not a string fails the cast instead.
			String item = null;
			try {
				item = (String) boardList.get(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return item;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public class Holder {
			TextView tv;
		}


		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final String item = getItem(position);
			Holder holder=new Holder();

			if(convertView == null)
			{
				convertView = inflater.inflate(R.layout.auto_join_list, null);

				holder.tv = (TextView) convertView.findViewById(R.id.autoJoinList);
				convertView.setTag(holder);
			}else
			{
				holder = (Holder)convertView.getTag();
			}

			holder.tv.setText(item);


			// Views are recycled, so the background is set in both branches; otherwise a reused
			// row could keep the green of another position.
			if(position == selectedPosition)
				convertView.setBackgroundColor(Color.GREEN);
			else
				convertView.setBackgroundColor(Color.TRANSPARENT);

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(context, "You Clicked "+item, Toast.LENGTH_LONG).show();
					// A tap on the highlighted row clears it and greys out proceed. A tap on any
					// other row makes it the selection and redraws the list, so getView repaints
					// the previously green row transparent.
					if(position == selectedPosition)
					{

						v.setBackgroundColor(Color.TRANSPARENT);
						selectedPosition = -1;
						proceed.setEnabled(false);
						proceed.setBackgroundColor(Color.GRAY);

					}else
					{
						v.setBackgroundColor(Color.GREEN);
						
						selectedPosition = position;
						proceed.setEnabled(true);
						proceed.setBackgroundColor(Color.RED);
						AutoJoinAdapter.this.notifyDataSetChanged();
					}

				
				}

			});

			return convertView;
		}

		private void unSelectPreviousItem(int position) {

			int first = listView.getFirstVisiblePosition();
			int last = listView.getLastVisiblePosition();

			if(position >= first && position <= last)
			{
				// Child views exist only for visible rows, so the adapter position is shifted by
				// the first visible one; for example, position 7 with first visible position 5 is
				// child 2.
				listView.getChildAt(position - first).setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}

}
