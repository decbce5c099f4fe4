package jp.co.velmetia.android.melo.plus.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.adapter.ListMenuAdapter;

/**
 * リストメニュー画面. 
 * 
 */
public final class ListMenu2Fragment extends BaseFragment {

	/**
	 * コンストラクタ.
	 */
	public ListMenu2Fragment(){
		
	}
	
	/**
	 * コンストラクタ.
	 * 
	 * @param aName
	 */
	public ListMenu2Fragment(final String aName){
		
		super(aName);
	}
	
	/**
     * {@inheritDoc} 
     */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent; the fragment host attaches the returned view.
        View view = inflater.inflate(2130903092, null);
        
        ListView list01 = (ListView) view.findViewById(2131493032);
        // The ALL adapter fills one list, shown right away, that offers every launcher entry.
        list01.setAdapter(new ListMenuAdapter(getActivity(), ListType.ALL));
        list01.setVisibility(View.VISIBLE);
        list01.setOnItemClickListener(new ListMenuOnItemClickListener() {
            
            @Override
			public void onItemClick(AdapterView<?> items, View view, int position, long id) {
                
                // The cast requires String items. Dispatch compares the item's text with resource
                // strings, so adapter texts and these resources must match exactly.
                String word = (String) items.getItemAtPosition(position);
                
                // The launcher and selector entries both finish the hosting activity instead of
                // opening a screen.
                if (word.equals(res.getString(R.string.launcher))) {
                    getActivity().finish();
                } else if (word.equals(res.getString(R.string.launcher_widget))) {
                	entryWidget();
                } else if (word.equals(res.getString(R.string.launcher_tabmenu))) {
                	entryTabMenu();
                } else if (word.equals(res.getString(R.string.launcher_selector))) {
                	getActivity().finish();
                } else if (word.equals(res.getString(R.string.launcher_springboard01))) {
                	// springboard01 opens Springboard2 and springboard02 opens Springboard1. Keep
                	// this crossed mapping when renaming entries.
                	entrySpringboard2();
                } else if (word.equals(res.getString(R.string.launcher_springboard02))) {
                	entrySpringboard1();
                } else if (word.equals(res.getString(R.string.launcher_flick))) {
                	entryFlick();
                } else if (word.equals(res.getString(R.string.launcher_coverflow))) {
                	entryCoverflow();
                } else if (word.equals(res.getString(R.string.preferences))) {
                	entryPreferences();
                }
            }//onItemClick()
            
        });//setOnItemClickListener()

        return view;
	}//onCreateView()


}// ListMenu2Fragment
