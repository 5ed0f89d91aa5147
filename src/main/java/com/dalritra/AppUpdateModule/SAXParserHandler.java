/*
 * Collects update entries from the feed as SAX events arrive. Each Update start tag builds an
 * UpdateData from its attributes, and the matching end tag appends it to the caller's list, so the
 * caller sees items as they are added. The FTT element supplies the file-set number, and ERRCODE
 * and ERRDESC text is buffered into errCode and errDesc. Because startDocument sets errCode to 1,
 * a feed without ERRCODE reads as code 1.
 */
package com.dalritra.AppUpdateModule;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXParserHandler extends DefaultHandler {
	// Destination 
	List<UpdateData> updateItemList;
	
	// Temporary
	UpdateData currentItem;
	
	/**
	 * Holds only the last characters chunk, since each call replaces it rather than appending.
	 */
	String contentBuff;
	
	int errCode;
	String errDesc;
	
	// Flags
	boolean buffering = false;
	int fileSetNo = 0;
	
	public SAXParserHandler(List<UpdateData> itemList) {
		updateItemList = itemList;
	}
	
	public int getFileSetNo() { return fileSetNo; }
	
	public int getErrCode() { return errCode; }
	public void setErrCode(int errCode) { this.errCode = errCode; }

	public String getErrDesc() { return errDesc; }
	public void setErrDesc(String errDesc) { this.errDesc = errDesc; }

	@Override
	public void startDocument() throws SAXException {
		errCode = 1;
	}
	
	@Override
	public void endDocument() throws SAXException {
		
	}
	
	@Override
	public void startElement(String namespaceURI, String localName, 
			String qName, Attributes atts) throws SAXException {
		
		if (localName.equals("FTT")) {
			// A missing or non-numeric attribute throws NumberFormatException out of the parse,
			// which the calling task treats as an error.
			fileSetNo = Integer.valueOf(atts.getValue("FileSetNo"));	
		}
		else if (localName.equals("Update")) {
			// 초기화..
			currentItem = new UpdateData();
			currentItem.setKey(atts.getValue("Key"));
			currentItem.setIsDelete(atts.getValue("Key"));
			currentItem.setIsDLL(Boolean.valueOf(atts.getValue("IsDLL")));
			currentItem.setFileVersion(Integer.valueOf(atts.getValue("FileVersion")));
			currentItem.setFileName(atts.getValue("FileName"));
			currentItem.setFileOffset(Integer.valueOf(atts.getValue("Offset")));
			currentItem.setFileSize(Integer.valueOf(atts.getValue("FileSize")));
			currentItem.setUpdateFilePath(atts.getValue("TargetFilePath"));
			currentItem.setHashCode(atts.getValue("HashValue"));
			
			currentItem.SetOpt(atts.getValue("Opt"));
			
			// Every item starts as not needing an update; AppUpdateRequestTask decides the real
			// value after checking the local file.
			currentItem.setIsNeedUpdate(false);	// 여기서 걸러짐.
			
		}
		else if (localName.equals("ERRCODE")) {
			buffering = true;
		} 
		else if (localName.equals("ERRDESC")) {
			buffering = true;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// Store the buffer.
		if (buffering) {
			contentBuff = new String(ch, start, length);
		}
	}
	
	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		
		if (localName.equals("ERRCODE")) {
			buffering = false;
			errCode = Integer.valueOf(contentBuff);
		}
		else if (localName.equalsIgnoreCase("ERRDESC")) {
			buffering = false;
			errDesc = contentBuff;
		}
		else if (localName.equals("Update")) {
			// An item is added only when its end tag is reached, so a feed cut off inside an
			// Update element leaves that item out.
			updateItemList.add(currentItem);
			
			buffering = false;
		}
		
	}
}
