/*
 * Main Android activity that routes results: request codes 2010, 2011, 2012 and 2100 go to the
 * parent GoogleActivity, any other code goes to the share manager singleton, and each resume asks
 * the Kakao manager to authorize.
 */
package net.seltetec.mist;

import android.content.Intent;

import com.dalritra.gof2d.sys.MyLog;
import com.dalritra.google.GoogleActivity;
import com.dalritra.social.kakao.KakaoManager;
import com.dalritra.social.socialShare.ShareManager;

public class MainActivity extends GoogleActivity {

	private static final String TAG = "MystMainActivity";
    
    //------------------------------------------------------
    // public
    //------------------------------------------------------
    public MainActivity()
    {
    	// Runs at construction, before any lifecycle callback logs through MyLog.
    	MyLog.enable(false);
    }
    
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) 
    {
    	// 구글 요청 코드는 상위 노드에서 처리
    	if(	reqCode == 2010 ||
    		reqCode == 2011 ||
    		reqCode == 2012 ||
			reqCode == 2100 )
    			
    	{
    		MyLog.k(TAG,"Super -> reqCode = " + reqCode + " ,resultCode = " + resultCode);
    		super.onActivityResult(reqCode, resultCode, data);
    	}
    	// 그 외의 경우 공유 매니저에서 콜백을 처리 할 수 있도록 포워딩
    	else
    	{
    		MyLog.k(TAG,"Share -> reqCode = " + reqCode + " ,resultCode = " + resultCode);
    		ShareManager.getInstance().onActivityResult(reqCode, resultCode, data);
    	}
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Follows super.onResume(), so authorization is requested on every return to the
        // foreground, not only at first launch.
        KakaoManager.getInstance().authorize();
    }
}
