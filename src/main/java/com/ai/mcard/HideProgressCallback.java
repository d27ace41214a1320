/*
 * Retrofit callback that only hides the shared progress indicator through
 * BaseActivity.hideProgress, on success and failure alike, and ignores the response.
 */
package com.ai.mcard;

import com.talnolix.mcard.ui.BaseActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HideProgressCallback<T> implements Callback<T> {

	@Override
	public void onFailure(Call<T> call, Throwable t) {
		BaseActivity.hideProgress();
	}

	@Override
	public void onResponse(Call<T> call, Response<T> response) {
		BaseActivity.hideProgress();
	}

}
