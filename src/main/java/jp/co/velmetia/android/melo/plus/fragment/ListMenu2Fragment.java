/*
 * Shows one list backed by ListMenuAdapter with ListType.ALL. Item clicks go to a
 * CombinedMenuItemClickListener, which is given this fragment.
 */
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

        // Inflated with a null parent, as the other menu fragments do.
        View view = inflater.inflate(2130903092, null);
        
        ListView list01 = (ListView) view.findViewById(2131493032);
        list01.setAdapter(new ListMenuAdapter(getActivity(), ListType.ALL));
        // Visibility is set explicitly, so the list shows whatever visibility the layout gives it.
        list01.setVisibility(View.VISIBLE);
        // One listener handles every row of the combined list.
        list01.setOnItemClickListener(new CombinedMenuItemClickListener(this));

        return view;
	}//onCreateView()


}// ListMenu2Fragment
