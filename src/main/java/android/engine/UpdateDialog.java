package android.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * The update prompt. "Update" sets installUpdate and finishes the screen; every screen finishes on
 * resume while it is set, down to MainMenu, whose onResume then calls installUpdatedFile.
 */
public class UpdateDialog
{
	public static boolean exitApp = false;
	public static boolean installUpdate = false;
	
	public static void showUpdateDialog(final Activity activity)
	{
		AlertDialog prompt = new AlertDialog.Builder(activity).create();
		prompt.setTitle("Note:");
		prompt.setMessage("An update of this application is available. Do you want to update now?");
		prompt.setButton("Update", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dia, int arg1) {
				dia.dismiss();
				installUpdate = true;
				activity.finish();
			}
		});
		prompt.setButton2("Later", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dia, int arg1) {
				dia.dismiss();
			}
		});
		prompt.show();
	}
	
	/** Opens the update link of the last master response */
	public static void installUpdatedFile(Activity activity)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(new EngineIO(activity).getUpdateLink()));
		activity.startActivity(intent);
	}
}
