/*
 * Drives a QuickMenuPopup from messages, where arg2 picks the section, arg1 gives an item id and
 * obj a title string. Each message first switches the popup's visible layout, then repositions its
 * arrow or rebuilds a section from the static lists on FbLogin. New items go through the popup's
 * addItem with the same section number. The handler writes the popup's package-private counters
 * directly.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.zenberen.FB.FriendEntry;
import com.zenberen.FB.FbLogin;

import java.text.SimpleDateFormat;
import java.util.Date;

final class MenuMessageHandler extends Handler { 

	private QuickMenuPopup menu;
	
    MenuMessageHandler(QuickMenuPopup quickMenuPopup) {
    	this.menu = quickMenuPopup;
    }

    @Override
    public final void handleMessage( Message msg ) {
    	// arg1 is used only as the id of the items built for section 3.
    	int type = msg.arg1;
    	int action = msg.arg2;
    	// obj is cast unconditionally, so it must be a String or null. Section 4 calls contains on
    	// it, so there it must not be null.
    	String title =  (String) msg.obj; 
    		this.menu.updateVisibility(action);
    	if(action == 1) {
    		this.menu.positionArrow(this.menu.anchorRect.centerX());
           	// The counters are zeroed before the loop because addItem raises them once per item.
           	// Item ids are list indexes, so id 0 is the first friend.
           	menu.topShown = 0;
        	menu.topCount = 0;
    		for(int i = 0; i < FbLogin.friends.size(); i++) {
        		QuickMenuItem friendItem = new QuickMenuItem(i);
            	friendItem.setTitle(((FriendEntry) FbLogin.friends.get(i)).mName);
            	friendItem.setIcon(((FriendEntry) FbLogin.friends.get(i)).avatar.getDrawable());
            	menu.addItem(friendItem, action);
        	}
    	}else if(action == 4) {
    		// These checks are not exclusive. A title containing both FRIENDS and MESSAGES ends
    		// with the Messages heading because that check runs last.
    		if(title.contains("FRIENDS")) {
    			this.menu.positionArrow(this.menu.anchorRect.centerX());
    			QuickMenuPopup.titleView.setText("Friend Request");
    		}
	        if(title.contains("MESSAGES")) {
	    		this.menu.positionArrow(this.menu.anchorRect.centerX());
	    		QuickMenuPopup.titleView.setText("Messages");
	        }
	        if(title.contains("UPDATE")) {
	    		this.menu.positionArrow(this.menu.anchorRect.centerX());
	        }
        } else if(action == 5) {
    		this.menu.positionArrow(this.menu.anchorRect.centerX());
        }else if(action==2){
        	QuickMenuPopup.bottomLayout.removeAllViews();
        	menu.bottomItems.clear();
        	menu.bottomShown = 0;
        	menu.bottomCount = 0;
			for (int i = 0; i < FbLogin.notifications.size(); i++) {
				 FbLogin.notifications.get(i);
				 String objectId = null;
				 long unixSeconds = Long.parseLong(objectId);
		            Date date = new Date(unixSeconds*1000L); 
		            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
		            sdf.format(date); 
				QuickMenuItem notificationItem = new QuickMenuItem(i);
				FbLogin.notifications.get(i);
				notificationItem.setTitle(null);
				FbLogin.notifications.get(i);
				ImageView avatar = null;
				notificationItem.setIcon(avatar.getDrawable());
				FbLogin.notifications.get(i);
				menu.addItem(notificationItem, action);
			}
               	
        } else if(action==3){
			QuickMenuPopup.extraLayout.removeAllViews();
			menu.extraItems.clear();

			menu.extraShown = 0;
        	menu.extraCount = 0;
			for (int i = 0; i < FbLogin.friendRequests.size(); i++) {
				QuickMenuItem request = new QuickMenuItem(type);
				FbLogin.friendRequests.get(i);
				request.setTitle(null);
				FbLogin.friendRequests.get(i);
				FbLogin.friendRequests.get(i);
				FbLogin.friendRequests.get(i);
				ImageView avatar = null;
				request.setIcon(avatar.getDrawable());
				menu.addItem(request, action);
			}
        }
    }

}
