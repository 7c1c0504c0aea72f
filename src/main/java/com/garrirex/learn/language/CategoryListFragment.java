/*
 * List fragment that shows the categories from the app database through CategoryAdapter and passes
 * the chosen category to the hosting activity. onAttach requires the activity to implement
 * OnArticleSelectedListener. onActivityCreated builds the adapter and loads the cursor, and
 * onDestroyView gives the adapter a null cursor. A click repeats the adapter's license check: a
 * locked row shows a buy-pro toast, and an open row sends its id and display name to the listener.
 */
package com.garrirex.learn.language;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.garrirex.spokencnkorean.R;
import com.garrirex.util.ApplicationContext;

public final class CategoryListFragment extends android.support.v4.app.ListFragment {

  private CategoryAdapter categoryAdapter;
  
  private OnArticleSelectedListener listener;
  
  private ApplicationContext appContext;
  
  private com.garrirex.util.AppSettings prefs;
  
  private int languageMode = 1;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      int layoutId = R.layout.list_layout;
      View v = inflater.inflate(layoutId, null);
      return v;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
	try {
	    listener = (OnArticleSelectedListener) activity;
	} catch (ClassCastException e) {
	    // Fails when the fragment attaches, with a message naming the activity, instead of at the
	    // first click.
	    throw new ClassCastException(activity.toString() + " must implement OnArticleSelectedListener");
	}
  }
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      appContext = (ApplicationContext)getActivity().getApplicationContext();
      prefs = new com.garrirex.util.AppSettings(appContext);
      // Read once here, while the adapter rereads it on each cursor change; the click handler uses
      // this copy.
      languageMode = prefs.getLanguageMode();
      final ListView view = getListView();
      view.setBackgroundColor(appContext.getResources().getColor(R.color.bookmark_background));
      categoryAdapter = new CategoryAdapter(getActivity());
      setListAdapter(categoryAdapter);
      view.setFastScrollEnabled(true);
      // The list view's own state is not saved or restored along with the fragment.
      view.setSaveEnabled(false);
      // Set before changeCursor so the list is not reported empty while loading; changeCursor
      // clears it once a non-null cursor arrives.
      categoryAdapter.markLoading();
      final Cursor cursor = appContext.database.getCategoryCursor();
      categoryAdapter.changeCursor(cursor);
  }

  @Override
  public void onDestroyView() {
      // Passing null lets the adapter close its old cursor before the view goes away.
      categoryAdapter.changeCursor(null);
      super.onDestroyView();
  }
  
  @Override
  public void onListItemClick(ListView l, View v, int position, long id) {
	  super.onListItemClick(l, v, position, id);
	  try{
		  // getItem returns the adapter's cursor moved to this position, so the column reads below
		  // refer to the clicked row.
		  Cursor cursor = (Cursor) categoryAdapter.getItem(position);
		  int type = cursor.getInt(3);
		  String numberText = String.valueOf(0);
        
		  // This builds the same key as CategoryAdapter does: "spkorean000".
		  String purchaseKey = "spkorean" + "000".substring(0, 3 - numberText.length()) + numberText;
		  String licenseKey = prefs.getString(com.garrirex.library.core.ByteCodec.encode(purchaseKey.getBytes()));
		  licenseKey = new String(com.garrirex.library.core.ByteCodec.decode(licenseKey), "UTF-8");
		  boolean unlocked = false;
		  if(TextUtils.isEmpty(licenseKey) || !licenseKey.contains("spkorean")) {
			unlocked = false;
		  } else {
			unlocked = true;
		  }
    
		  // Column 3 value 1 means the row is free; any other row opens only when unlocked.
		  if(type != 1 && !unlocked) {
			Toast.makeText(getActivity(), R.string.app_setting_buy_the_pro_version_title, Toast.LENGTH_SHORT).show();
		  }else if(listener != null){
			String categoryName;
			if(languageMode == 2 || languageMode == 1) {
				categoryName = cursor.getString(2);
			} else {
				categoryName = cursor.getString(1);
			}
			if(languageMode == 2) {
				categoryName = com.garrirex.library.core.AssetCopier.convertText(categoryName);
			}
			// Column 0 is sent as the id in string form, and the name follows the same
			// language-mode rule as the adapter.
			listener.onArticleSelected(cursor.getString(0), categoryName);
		  }
	  } catch (Exception e){	
}
  }
  
  /**
   * Receives the category picked from the list.
   */
  public interface OnArticleSelectedListener {
	  /**
	   * @param categoryId id of the selected category
	   * @param categoryName display name of the selected category
	   */
      public void onArticleSelected(String categoryId, String categoryName);
  }
}
