/*
 * Base for the app's fragments. onCreate opens the same private shared preferences through
 * getActivity(), so the fragment must already be attached. Unlike the activity base, each
 * showProcessDialog overload closes any earlier dialog and builds a new one on the host activity.
 * Only the newest dialog is kept, and cancleProcessDialog closes it. onDetach sets the support
 * Fragment's private child fragment manager field to null by reflection.
 */
package com.zenvinor.gamecenter.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zenvinor.gamecenter.view.DefaultDialogBuilder;
import com.zenvinor.gamecenter_cn.R;

import java.lang.reflect.Field;

public abstract class GameFragmentBase extends Fragment
{

	private DefaultDialogBuilder dialog;
	public SharedPreferences mSharedPreferences;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mSharedPreferences = getActivity().getSharedPreferences(com.zenvinor.base.BaseApplication.mAppName, Context.MODE_PRIVATE);
	}

	/**
	 * Every call builds a new dialog on the host activity and closes the one shown before, so
	 * cancleProcessDialog reaches the only one open. An empty content shows the default message.
	 * content must not be null.
	 */
	public void showProcessDialog(String content)
	{
		if (dialog == null)
		{

			dialog = new DefaultDialogBuilder(getActivity(), 1);

		} else
		{
			dialog.cancle();
			dialog = new DefaultDialogBuilder(getActivity(), 1);
		}
		dialog.setTitle(R.string.dialog_title);
		if(content.equals(""))
		{
			dialog.setMessage(getString(R.string.progress_content_message) + "...");
		}else
		{
			dialog.setMessage(content);
		}
		dialog.show();
	}
	
	
	public void cancleProcessDialog()
	{
		if (dialog != null)
		{
			dialog.cancle();
		}
	}


	/**
	 * Works like showProcessDialog("") with the default loading message, and likewise replaces any
	 * earlier dialog.
	 */
	public void showProcessDialog()
	{
		if (dialog == null)
		{
			dialog = new DefaultDialogBuilder(getActivity(), 1);
		} else
		{
			dialog.cancle();
			dialog = new DefaultDialogBuilder(getActivity(), 1);
		}
		dialog.setTitle(R.string.dialog_title);
		dialog.setMessage(getString(R.string.progress_content_message) + "...");
		dialog.show();
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		try
		{
			// The field is looked up by its private name on the support Fragment class. If it is
			// absent or cannot be set, the error is rethrown unchecked, so detaching fails with an
			// exception instead of going on quietly.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e)
		{
			throw new RuntimeException(e);
		} catch (IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}

	}
}
