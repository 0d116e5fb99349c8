package com.bratetra.diarypaid;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.bratetra.diarypaid.fragment.ScreenSlidePhotoPageFragment;
import com.bratetra.diarypaid.util.AppPreferenceManager;
import com.bratetra.diarypaid.util.GlobalFunctions;

import java.util.ArrayList;

/**
 * Swipeable full-screen view over photo paths supplied by the caller, opening at the requested
 * position.
 */
public class PhotoViewActivity extends Activity
{
	private ViewPager mPhotoPager; // 사진 보기용 뷰페이저
    private PagerAdapter mPhotoPagerAdapter; // 뷰페이저에 설정하는 어댑터 
    
    public ArrayList<String> arr_PhotoPaths; // 외장메모리에 파일들의 절대경로가 저장된 배열 
    public int n_Position; // 선택된 사진 현재 위치
    public int n_maxCount; // ViewPager 개수
    
	// 다른 액티비티에서 돌아오면 Flag
	private boolean bFromBack;
    
    /**
     * Called when the activity is first created.  
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viewphoto);
		
		// 프리퍼런스 매니저 초기화 
		AppPreferenceManager.initializePreferenceManager(getApplicationContext());
		bFromBack = false;
		
		init(); // 변수 초기화 및 뷰페이저 설정 
    }
    
 	@Override
	protected void onStop() 
	{
		// 돌아왔다고 설정
		bFromBack = true;
		super.onStop();
	}
	
	@Override
    protected void onResume() 
	{
        if(bFromBack)
        {
            if(!AppPreferenceManager.getBoolean("activityresult", false))
            { 
            	// 비밀번호 창 보임 
            	GlobalFunctions.showPasswordDlg(this);
            	// 비밀번호 창이 보여졌다고 설정
    			AppPreferenceManager.setBoolean("activityresult", true);
            }
            bFromBack = false;
        }
        super.onResume();
    }

	/**
     * 변수 및 레이아웃 초기화 함수 
     */
    public void init()
    {
    	mPhotoPager = (ViewPager)findViewById(R.id.photo_pager);

		Intent intent = getIntent(); // 파라메터들을 가져오기 위해 인텐트를 얻는다. 
		// The extras "position", "maxcount" and "filenames" are read here. getCount returns
		// maxcount and getItem indexes the path list, so maxcount must not exceed the list size.
		n_Position = intent.getIntExtra("position", -1); // 위치 정보 
		n_maxCount = intent.getIntExtra("maxcount", -1); // 전체 개수 정보 
		arr_PhotoPaths = intent.getStringArrayListExtra("filenames"); // 절대 경로 정보 
		
		// 뷰페이저 어댑터 생성후 설정한다. 
		mPhotoPagerAdapter = new ScreenSlidePhotoPagerAdapter(getFragmentManager());
		mPhotoPager.setAdapter(mPhotoPagerAdapter);
		mPhotoPager.setCurrentItem(n_Position); // 특정위치의 페이지 보임 
		//re-assign position on page change
		mPhotoPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() 
		{
		      public void onPageSelected(int position) 
		      {
		    	  // n_Position always follows the page that is currently visible.
		    	  mPhotoPager.setCurrentItem(position);
		    	  n_Position = position;
		      }
		});
    }
    
	@Override
	public void onBackPressed() 
	{
		// 뒤로가기 버튼이 눌렸다는 여기에 플래그를 설정한다. 
		AppPreferenceManager.setBoolean("activityresult", true);
		super.onBackPressed();
	}
	
	//Adapter for ViewPager slides
	private class ScreenSlidePhotoPagerAdapter extends FragmentStatePagerAdapter 
	{
		public ScreenSlidePhotoPagerAdapter(FragmentManager fm) 
		{
			super(fm);
		}

		/** 현재 페이지를 특정 위치에 적용한다. 
		  * @param position position of the frag to load
		  * @return fragment corresponding to the requested position
		*/
		@Override
		public Fragment getItem(int position) 
		{
			// Each page gets its index as "PAGE_NUMBER" and its file path as "ID". This adapter
			// may destroy off-screen pages and rebuild them through getItem.
			ScreenSlidePhotoPageFragment fragment = new ScreenSlidePhotoPageFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("PAGE_NUMBER", position);
			bundle.putString("ID", arr_PhotoPaths.get(position));
			fragment.setArguments(bundle);
			return fragment;
		}

		/**
		  * @return the number of slides in the viewpager
		 */
		@Override
		public int getCount() 
		{
			return n_maxCount; 
		}
	}
}
