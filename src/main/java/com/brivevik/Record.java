/*
 * Keeps local top scores as tag/data string pairs in two static parallel Vectors, persisted in
 * default SharedPreferences under "localscore". getInstance creates the single Record and loads
 * the stored pairs. insertScore builds the score array from the pairs, slots in the new score and
 * writes every slot back as a TOP_i tag. Only save writes the pairs to preferences, so it must
 * follow insertScore for the change to persist.
 */
package com.brivevik;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.beldevia.R;

import java.util.Vector;

public class Record  {
	
	private static int[] topScore;
	
	public static String TOP_TAG = "TOP_";
	
	private Context c;
	
	private static Record instance;
	
	/**
	 * The first Context given is kept. Later calls ignore their argument. A new Record starts
	 * from the stored scores.
	 */
	public static Record getInstance( Context c ){
		if( instance == null ){
			instance = new Record( c );
			try {
				instance.load();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return instance;
	}
	public void load() throws Exception{
		String record = PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext()).getString("localscore", "");
		// An empty preference leaves the vectors unchanged.
		if( record != null && !record.equals(""))
			parseRecord(record);
	}
	public void save() throws Exception{

		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext());
		SharedPreferences.Editor edit = mPrefs.edit();
		edit.putString("localscore", composeRecord());
		edit.commit();
	}
	/**
	 * The array is rebuilt from the tag store on each call, and a missing TOP_i tag reads as 0, so
	 * with no stored record every slot is 0.
	 */
	public int[] getTopScoreArray(){
    		topScore = new int[c.getResources().getInteger(R.attr.TOP_SCORE_LENGTH)];
    		
    	for( int i = 0 ; i < topScore.length ; i ++ ){
    		if( getValue( TOP_TAG + i ) == null ){
    			topScore[i] = 0;
    		}
    		else
    			topScore[i] = Integer.parseInt( getValue( TOP_TAG + i ) );
    	}
		return topScore;
    }
    public void insertScore( int score ){	
    	// The store is read only for the first insert. Later inserts work on the static array
    	// already in memory.
    	if( topScore == null ){
    		getTopScoreArray();
    	}
    	insert( score );
    	for( int i = 0 ; i < topScore.length ; i ++ ){
    		changeValue( TOP_TAG + i , String.valueOf( topScore[i] ) );
    	}
	}
    /**
     * The score goes before the first entry it strictly beats, and the rest shift down, dropping
     * the last entry. With {500, 300, 100}, inserting 300 gives index 2 and {500, 300, 300}. A
     * score that is not above the last entry changes nothing.
     */
    private void insert( int score ){
    	int index = topScore.length;
    	for( int i = 0 ; i < topScore.length ; i ++ ){
    		if( score > topScore[i] ){
    			index = i;
    			break;
    		}
    	}
    	if( index < topScore.length ){
    		for( int i = topScore.length - 1 ; i > index ; i -- ){
        		topScore[i] = topScore[i-1];
        		
        	}
        	topScore[index] = score;
    	}else
    		return;
    }
    /**
     * vecData's element at i is the value for vecTag's element at i, so every add and remove
     * touches both vectors at the same index.
     */
    private static Vector vecTag , vecData;
	public String getValue(String sTag){
		if( vecTag != null && vecData != null && vecTag.contains(sTag)){
			return (String) vecData.elementAt(vecTag.indexOf(sTag));
		}
		else
			return null;
	}
	/**
	 * This replaces the value of an existing tag or appends a new pair, and creates both vectors
	 * when either is missing.
	 */
	public synchronized void addNewTag(String sTag , String sData){
    	if( vecTag != null && vecData != null ){
    		int index = vecTag.indexOf(sTag);
    		if( index != -1 ){
    			vecData.setElementAt(sData, index);
    		}
    		else{
        		vecTag.addElement(sTag);
        		vecData.addElement(sData);
    		}
    	}
    	else{
    		vecTag = new Vector();
    		vecData = new Vector();
    		vecTag.addElement(sTag);
    		vecData.addElement(sData);
    	}
    }
    public synchronized void changeValue(String sTag , String sData){
    	if( vecTag != null && vecData != null ){
    		int index = vecTag.indexOf(sTag);
    		if( index != -1 ){
    			vecData.setElementAt(sData, index);
    		}
    		else{
        		vecTag.addElement(sTag);
        		vecData.addElement(sData);
    		}
    	}
    	else{
    		vecTag = new Vector();
    		vecData = new Vector();
    		vecTag.addElement(sTag);
    		vecData.addElement(sData);
    	}
    }
    public synchronized void removeTag(String sTag){
    	if( vecTag != null && vecData != null ){
    		int index = vecTag.indexOf(sTag);
    		if( index != -1 ){
    			vecTag.removeElementAt(index);
    			vecData.removeElementAt(index);
    		}
    	}
    }
	
	/**
	 * parse record and set the vector data
	 * @param record
	 */
	private void parseRecord( String record ){
		// At least one "|" and one "~" are needed; otherwise the current vectors are kept.
		// "TOP_0|500~TOP_1|300~" yields tags TOP_0 and TOP_1 with data 500 and 300, and the loop
		// stops once the "~" just read is the last character.
		if( record == null )
			return;
		
		if( record.indexOf("|") == -1 || record.indexOf("~") == -1 )
			return;
		vecTag = new Vector();
		vecData = new Vector();
		// record format: tag|data~tag|data~...
		while( true ){
			vecTag.addElement( record.substring(0 , record.indexOf("|")) );
			record = record.substring(record.indexOf("|") + 1 , record.length());
			vecData.addElement( record.substring(0 , record.indexOf("~")) );
			if( record.indexOf("~") + 1 < record.length() )
				record = record.substring(record.indexOf("~") + 1 , record.length());
			else
				break;
			
		}
	}
	/**
	 * This is the inverse of parseRecord: each pair is written as tag|data~.
	 */
	private String composeRecord(){
		if( vecTag != null && vecData != null ){
			StringBuffer sb = new StringBuffer();
			for( int i = 0 ; i < vecTag.size() ; i ++ ){
				sb.append(vecTag.elementAt(i));
				sb.append("|");
				sb.append(vecData.elementAt(i));
				sb.append("~");
			}
			return sb.toString();
		}
		return (""); // default value
	}
	private Record (Context c){
		this.c = c;
	}
}
