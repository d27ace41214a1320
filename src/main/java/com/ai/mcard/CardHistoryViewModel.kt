/*
 * Loads a customer's card-usage statements (MR07) and family cards (MR05) and exposes the parsed
 * lists as public fields, signalling completion through isSuccess and errors through setException
 * from BaseViewModel. Each request keeps its subscription in compositeDisposable, stores the raw
 * response first, then builds the list from it. Callers should read statements or familyCards only
 * after isSuccess fires, because these lateinit fields are unset before then.
 */
package com.ai.mcard

import android.app.Application
import com.talnolix.mcard.network.NetworkProcessor
import com.talnolix.mcard.network.data.NewStatement
import com.talnolix.mcard.network.retrofit.req.MR07Request
import com.talnolix.mcard.network.retrofit.res.FamilyCardItem
import com.talnolix.mcard.network.retrofit.res.MR05Response
import com.talnolix.mcard.network.retrofit.res.MR07Response
import com.talnolix.mcard.network.retrofit.service.MR05Service
import com.talnolix.mcard.network.retrofit.service.MR07Service
import com.talnolix.mcard.network.retrofit.util.ApiMcardException
import com.talnolix.mcard.ui.BaseViewModel

class CardHistoryViewModel(application: Application, val networkProcessor: NetworkProcessor)
	: BaseViewModel(application)
{
	lateinit var familyCards : ArrayList<FamilyCardItem>
	lateinit var statements : ArrayList<NewStatement>

	lateinit var familyResponse : MR05Response
	lateinit var cardUseResponse : MR07Response

	private val cardUseService = MR07Service()
	private val familyService = MR05Service()

	fun requestCardUse(req: MR07Request) {
		compositeDisposable.add(
				cardUseService.requestMR07(req).subscribe(
						{
							response ->
							if (response.isSuccessful) {
								val data = response.body()?.responseData
								cardUseResponse = data!!

								// A count of zero or less gives an empty list instead of calling
								// parseData.
								if (cardUseResponse.count > 0) {
									cardUseResponse.list.forEach{
										// Each item's payTotalAmount is filled in before the list
										// is passed to parseData; for example, netAmt 10000,
										// eppFee 300 and interestAmt 200 give 10500.
										it.payTotalAmount = it.netAmt + it.eppFee + it.interestAmt
									}

									statements = cardUseService.parseData(networkProcessor, cardUseResponse.list, cardUseResponse.encryptMap)
								}
								else {
									statements = arrayListOf()
								}
								isSuccess.value = StringDecoder.decode("")
							}
						},
						{exception ->
							setException(exception)
						}
				)
		)
	}

	fun requestFamilyCards(custNo: String, famKey: String) {
		compositeDisposable.add(familyService.requestMR05(custNo, famKey).subscribe(
				{ response ->
					if (response.isSuccessful) {
						val data = response.body()?.responseData
						familyResponse = data!!
						if (familyResponse.count > 0) {
							familyCards = familyService.parseData(networkProcessor, familyResponse.list, familyResponse.encryptMap)
						}
						else {
							familyCards = ArrayList()
						}
						isSuccess.value = StringDecoder.decode("")
					}
				},
				{exception -> setException(ApiMcardException(StringDecoder.decode(""), exception))}
		))
	}

}
