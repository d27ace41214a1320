/*
 * Sends no body and parses a popup list: a 2-wide count, then for each popup an id (32), title
 * (80), view type (1), description (500) and a 1-wide type. The text fields are trimmed. A new
 * list is built on every parse and returned by getPopupDataList, which gives null before the first
 * parse.
 */
package com.talnolix.mcard.network.protocol;

import com.talnolix.mcard.Environment;
import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.data.PopupData;
import com.talnolix.mcard.network.util.StreamReader;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 팝업 노출 여부 판단
 *
 */
public class MS03 extends AbstractProtocol {
	protected ArrayList<PopupData> popupDataList;

	/**
	 * 생성자입니다.
	 * @param networkProcessor
	 */
	public MS03(NetworkProcessor networkProcessor) {
		super(networkProcessor, 0);
	}

	@Override
	protected int parseData(StreamReader reader) throws IOException {
		int availableBegin = reader.available();

		popupDataList = new ArrayList<PopupData>();

		if (Environment.USE_NETWORK_LOG) {
			Logger.log("com.example.mcard", "==========================  MS03 Request data.");
		}

		// A count of 0 gives an empty list, not null.
		int popupCount = reader.readInt(2);
		for (int i = 0; i < popupCount; i++) {
			PopupData popupData = new PopupData();
			popupData.setId(reader.read(32).trim());
			popupData.setTitle(reader.read(80).trim());
			popupData.setViewType(reader.readInt(1));
			popupData.setDesc(reader.read(500).trim());
			
			// 유형 값을 읽지 못해도 무시합니다.
			try {
				popupData.setPopupType(reader.readInt(1));
			} catch (Exception e) {	}

			popupDataList.add(popupData);

			if (Environment.USE_NETWORK_LOG) {
				Logger.log("com.example.mcard", "Id:["			 + popupData.getId()   	+ "]");
				Logger.log("com.example.mcard", "Title:["			 + popupData.getTitle() + "]");
				Logger.log("com.example.mcard", "ViewType:["		 + popupData.getViewType()	+ "]");
				Logger.log("com.example.mcard", "Desc:["			 + popupData.getDesc()	+ "]");
				Logger.log("com.example.mcard", "Type:["			 + popupData.getPopupType()	+ "]");
			}
		}

		if (Environment.USE_NETWORK_LOG) {
			Logger.log("com.example.mcard", "==============================================");
		}

		int availableEnd = reader.available();

		return availableBegin - availableEnd;
	}

	public ArrayList<PopupData> getPopupDataList() {
		return popupDataList;
	}
}
