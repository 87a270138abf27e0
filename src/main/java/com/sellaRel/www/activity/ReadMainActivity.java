/*
 * Hosts three tab fragments in the R.id.llContent container and switches between them, with
 * indexPage (1, 2 or 3) recording the current tab. Each tab switch runs in the same order: the old
 * tab is re-enabled and its fragment hidden, indexPage changes, the new tab is disabled, and the
 * new fragment is shown or added. The disabled state marks the current tab and stops it from
 * taking clicks. Back presses go first to the fragment registered through setSelectedFragment,
 * then to the fragment back stack, then to the activity.
 */
package com.sellaRel.www.activity;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sellaRel.www.R;
import com.sellaRel.www.fragment.BackHandledInterface;
import com.sellaRel.www.fragment.BaseFragment;
import com.sellaRel.www.fragment.ReadMethodFragment;
import com.sellaRel.www.fragment.ReadMineFragment;
import com.sellaRel.www.fragment.ReadWhatFragment;
import com.sellaRel.www.resourse.Constants;

public class ReadMainActivity extends BaseFragementActivity implements BackHandledInterface {
	private LinearLayout llReadWhat;
	private LinearLayout llReadMethod;
	private LinearLayout llReadMine;
	private ImageView ivReadWhat,ivReadMethod,ivReadMine;
	/**
	 * Index of the current tab: 1 for llReadWha, 2 for llReadMethod, 3 for llReadMine. It drives
	 * the tab switch and which screen searchB opens.
	 */
	private int indexPage = 2;
	
	private ReadWhatFragment readWhatFragment;
	private ReadMethodFragment readMethodFragment;
	private ReadMineFragment readMineFragment;
	private FragmentManager manager;
	private FragmentTransaction beginTransaction;
	/**
	 * Set by fragments through setSelectedFragment; it gets the first chance to consume a back
	 * press.
	 */
	private BaseFragment mBackHandedFragment;
	private int mBackCount = 0;
	
	
	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_read_main);	
	}

	@Override
	protected void initObject() {}

	@Override
	protected void createView() {
		llReadWhat = (LinearLayout)findViewById(R.id.llReadWha);
		llReadMethod = (LinearLayout)findViewById(R.id.llReadMethod);
		llReadMine = (LinearLayout)findViewById(R.id.llReadMine);
		
		ivReadWhat = (ImageView)findViewById(R.id.ivReadWhat);
		ivReadMethod = (ImageView)findViewById(R.id.ivReadMethod);
		ivReadMine = (ImageView)findViewById(R.id.ivReadMine);
		

		llReadWhat.setOnClickListener(this);
		llReadMethod.setOnClickListener(this);
		llReadMine.setOnClickListener(this);

		// Tab 2 opens first, so it starts disabled to match indexPage = 2.
		llReadMethod.setEnabled(false);
		ivReadMethod.setEnabled(false);
		
		indexPage = 2;
		readMethodFragment = new ReadMethodFragment();
		manager = getSupportFragmentManager();
		beginTransaction = manager.beginTransaction();   
		// replace is used for the first fragment because nothing is tracked in the container yet;
		// this instance is the one controlMenuB later hides.
		beginTransaction.replace(R.id.llContent, readMethodFragment);
		beginTransaction.commit();
	}
	private void setInfo(){
		Intent intent=new Intent(ReadMainActivity.this,SetActivity.class);
		startActivity(intent);
	}
	/**
	 * Opens the search screen for the current tab; any index other than 1 or 2, including 3, opens
	 * AccountActivity.
	 */
	private void searchB(){
		if(indexPage==1){
			Intent intent=new Intent(ReadMainActivity.this,SearchBookActivity.class);
			startActivity(intent);
		}else if(indexPage==2){
			Intent intent=new Intent(ReadMainActivity.this,SearchStoryActivity.class);
			startActivity(intent);
		}else{
			Intent intent=new Intent(ReadMainActivity.this,AccountActivity.class);
			startActivity(intent);
		}
	}

	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.llSet:
			setInfo();
			break;
		case R.id.llSearch:
			searchB();
			break;
		case R.id.llReadWha:
			// The order matters: controlMenuB must run while indexPage still holds the old tab. If
			// the index were set first, the new tab would be hidden and the old one would stay
			// disabled.
			controlMenuB();
			indexPage = 1;
			controlMenuE();
			repalaceFragment();
			break;
		case R.id.llReadMethod:
			controlMenuB();
			indexPage = 2;
			controlMenuE();
			repalaceFragment();
			break;
		case R.id.llReadMine:
			controlMenuB();
			indexPage = 3;
			controlMenuE();
			repalaceFragment();
			break;
		default:
			break;
		}
	}
	/**
	 * Commits its own hide transaction, separate from the one repalaceFragment commits.
	 */
	private void controlMenuB(){
		manager = getSupportFragmentManager();
		beginTransaction = manager.beginTransaction();   
		switch (indexPage) {
		case 1:
			llReadWhat.setEnabled(true);
			ivReadWhat.setEnabled(true);
			// A tab that was never opened has no fragment, so only its enabled state is restored.
			if(readWhatFragment != null){
				beginTransaction.hide(readWhatFragment);
				beginTransaction.commit();
			}
			break;
		case 2:
			llReadMethod.setEnabled(true);
			ivReadMethod.setEnabled(true);
			if(readMethodFragment != null){
				beginTransaction.hide(readMethodFragment);
				beginTransaction.commit();
			}
			break;
		case 3:
			llReadMine.setEnabled(true);
			ivReadMine.setEnabled(true);
			if(readMineFragment != null){
				beginTransaction.hide(readMineFragment);
				beginTransaction.commit();
			}
			break;
		default:
			break;
		}
	}
	private void controlMenuE(){
		switch (indexPage) {
		case 1:
			llReadWhat.setEnabled(false);
			ivReadWhat.setEnabled(false);
			break;
		case 2:
			llReadMethod.setEnabled(false);
			ivReadMethod.setEnabled(false);
			break;
		case 3:
			llReadMine.setEnabled(false);
			ivReadMine.setEnabled(false);
			break;
		default:
			break;
		}
	}
	
	private void repalaceFragment(){
		manager = getSupportFragmentManager();
		beginTransaction = manager.beginTransaction();   
		switch (indexPage) {
		case 1:
			// An existing fragment is reused only if it is hidden. Otherwise a new one is added.
			// For example, on the first visit to tab 1 readWhatFragment is null, so a
			// ReadWhatFragment is added.
			if(readWhatFragment != null && readWhatFragment.isHidden()){
				// When the account has baby data, the add-baby view is hidden before the reused
				// fragment is shown again.
				if(Constants.mAccount.getBabyDto()!=null){
					readWhatFragment.hideAddBabyView();
				}
				beginTransaction.show(readWhatFragment);
			}else{
				readWhatFragment = new ReadWhatFragment();
				beginTransaction.add(R.id.llContent, readWhatFragment);
			}
			// This flag in Constants is consumed here. changeRecommendValue runs once, and
			// clearing the flag stops it running again on the next visit.
			if(Constants.BABY_CHANGED_CHANGE_RECOMMENDVALUE){
				readWhatFragment.changeRecommendValue();
				Constants.BABY_CHANGED_CHANGE_RECOMMENDVALUE=false;
			}
			break;
		case 2:
			if(readMethodFragment != null && readMethodFragment.isHidden()){
				beginTransaction.show(readMethodFragment);
			}else{
				readMethodFragment = new ReadMethodFragment();
				beginTransaction.add(R.id.llContent, readMethodFragment);
			}
			break;
		case 3:
			if(readMineFragment != null && readMineFragment.isHidden()){
				beginTransaction.show(readMineFragment);
			}else{
				readMineFragment = new ReadMineFragment();
				beginTransaction.add(R.id.llContent, readMineFragment);
			}
			// The same one-shot pattern applies to the notes tab: refreshViewData runs and
			// NOTE_VALUE_CHANGED is cleared.
			if(Constants.NOTE_VALUE_CHANGED){
				readMineFragment.refreshViewData();
				Constants.NOTE_VALUE_CHANGED=false;
			}
			break;
		default:
			break;
		}
		// One commit covers whichever show or add the switch queued.
		beginTransaction.commit();     
	}

	
	@Override
	protected void viewAddListener() {}

	@Override
	protected void otherMethod() {
	}
	@Override
	protected void onResume() {
		// mBackCount is reset to 0 every time the activity resumes.
		mBackCount=0;
		super.onResume();
	}
	@Override
	public void onBackPressed() {
		// If the registered fragment returns true, the press is consumed. Otherwise a back-stack
		// entry is popped, or the default activity back runs when the stack is empty.
		if (mBackHandedFragment == null || !mBackHandedFragment.onBackPressed()) {     
			if(getSupportFragmentManager().getBackStackEntryCount() == 0){
				super.onBackPressed();
			}else{
				getSupportFragmentManager().popBackStack();
			}         
		} 
	}
	@Override
	public void setSelectedFragment(BaseFragment selectedFragment) {
		this.mBackHandedFragment = selectedFragment;  
	}
}
