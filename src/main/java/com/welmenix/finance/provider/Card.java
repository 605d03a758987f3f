/*
 * Maps rows of the Card table, each a bank card owned by an account (accountKey), typed as debit
 * or credit and optionally placed in a group (groupKey, -1 meaning none). The static query helpers
 * build a selection, read each cursor row through restore into a new Card, and always close the
 * cursor in finally. Update helpers move cards into a group or rewrite the alias or orgidname. The
 * id lookups delegate to ProviderUtils.getIdByColumnValue. save and toContentValues insert a new
 * row from the public fields.
 */
package com.welmenix.finance.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class Card extends FinanceContent implements FinanceContent.CardColumns {
	public static final class CardType {
		/**
		 * 借记卡
		 */
		public static final int DEBIT_CARD = 0x01;

		/**
		 * 信用卡
		 */
		public static final int CREDIT_CARD = 0x02;
	}
	
	public static final String TABLE_NAME = "Card";
	
	public static final Uri CONTENT_URI = Uri
			.parse(FinanceContent.CONTENT_URI + "/card");
	
	public long accountKey;
	/**
	 * Default -1 is the value the not-in-group queries match, so a saved card with no group set is
	 * found by getDebitCardListNotInGroup and getCreditCardNotInGroup.
	 */
	public long groupKey = -1L;
	
	/**
	 * 绑定状态
	 */
	public int boundStatus = 1;
	/**
	 * 卡类型
	 */
	public int cardType;
	
	public double balance;
	
	public String cardNumber;
	
	public String cardIdentifier;
	
	public String alias;
	
	public String orgidname;

	/**
	 * Lists every column restore reads by name; any projection used with restore must contain
	 * these ten columns, or be null to return all of them.
	 */
	public static final String[] CARD_PROJECTION = new String[] { "_id",
			"accountKey", "balance", "boundStatus", "groupKey", "cardType", "cardIdentifier", "cardNumber", "alias","orgidname"};
	
	/**
	 * 返回当前账户名下所有未添加到任一自定义组的借记卡列表
	 * @param context
	 * @param accountId
	 * @return 当前账户名下所有未添加到任一自定义组的借记卡的列表
	 */
	public static List<Card> getDebitCardListNotInGroup(Context context, long accountId){
		// The type is turned into a string because the String overload binds it as a selection
		// argument, e.g. DEBIT_CARD 0x01 becomes "1".
		String cardType = String.valueOf(Card.CardType.DEBIT_CARD);
		// Passing -1L as groupId selects only cards whose groupKey is -1, the default for
		// ungrouped cards.
		List<Card> result = getCardList(context, accountId, cardType, -1L);
		return result;
	}
	
	/**
	 * 根据条件查询卡列表
	 * @param context
	 * @param accountId 卡账户id
	 * @param cardType 卡类型，可见 {@link CardType}
	 * @param groupId 卡所属返回组
	 * @return 满足 cardType 需求的卡列表
	 */
	private static List<Card> getCardList(Context context, long accountId, String cardType, long groupId){
		List<Card> result = new ArrayList<Card>();
		String accountKey = String.valueOf(accountId);
		String accountGroupKey = String.valueOf(groupId);
        String selection =  "accountKey=? AND " + 
        		"groupKey=? AND " + "cardType=?"; 
        
        ContentResolver resolver = context.getContentResolver();
        Cursor c = null;
        try{
        	c = resolver.query(CONTENT_URI, CARD_PROJECTION, selection, new String[]{accountKey, accountGroupKey, cardType}, null);
        	while(c != null && c.moveToNext()){
        		Card card = new Card();
        		card.restore(c);
        		result.add(card);
        	}
        }finally{
        	if(c != null){
        		c.close();
        	}
        }
		return result;
	}
	
	/**
	 * 获取该 accountId 对应的卡的id
	 * @param context
	 * @return 卡id列表
	 */
	public static List<Long> getCardIdList(Context context, long accountId){
		List<Long> result = new ArrayList<Long>();
		ContentResolver resolver = context.getContentResolver();
		// The query runs before the try, so a cursor is only closed once it has been obtained.
		Cursor c = resolver.query(CONTENT_URI, ID_PROJECTION,
				"accountKey=?", new String[]{String.valueOf(accountId)}, null);
		try{
			while(c != null && c.moveToNext()){
				long cardId = c.getLong(ID_LOCATION);
				result.add(cardId);
			}
		}finally{
			if(c != null){
				c.close();
			}
		}
		return result;
	}
	/**
	 * 查询名下没有在任何自定义组中的信用卡
	 * @param context
	 * @param accountId
	 * @return 未在任何自定义组中的信用卡列表
	 */
	public static List<Card> getCreditCardNotInGroup(Context context, long accountId){
		String cardType = String.valueOf(Card.CardType.CREDIT_CARD);
		List<Card> result = getCardList(context, accountId, cardType, -1L);
		return result;
	}
	
	/**
	 * 根据对应的 group id，查询该 group id 对应的信用卡
	 * @param context
	 * @param cardGroupId
	 * @return 该组对应的信用卡，查不到则为 null
	 */
	public static Card lookupCreditCardByGroupId(Context context, long cardGroupId){
		Card result = null;
		ContentResolver resolver = context.getContentResolver();
		// Filters on groupKey only, not on cardType, and only the first matching row is returned.
		Cursor c = resolver.query(CONTENT_URI, null, "groupKey=?", new String[]{String.valueOf(cardGroupId)}, null);
		try{
			if(c != null && c.moveToNext()){
				result = new Card();
				result.restore(c);
			}
		}finally{
			if(c != null){
				c.close();
			}
		}
		return result;
	}
	
	/**
	 * 查询groupKey为groupId的卡列表，一般用于某组下面的借记卡
	 * @param context
	 * @param groupId 
	 * @return 该组下的卡列表
	 */
	public static List<Card> getDebitCardInGroup(Context context, String groupId){
		List<Card> result = new ArrayList<Card>();
		ContentResolver resolver = context.getContentResolver();
		// No cardType filter: every card in the group is returned, whatever its type.
		Cursor c = resolver.query(CONTENT_URI, null, "groupKey=?", new String[]{groupId}, null);
		try{
			while(c != null && c.moveToNext()){
				Card card = new Card();
				card.restore(c);
				result.add(card);
			}
		}finally{
			if(c != null){
				c.close();
			}
		}
		return result;
	}
	
	public static List<Card> getCreditCardList(Context context, long accountId){
		// Resolves to the three-argument int overload, which has no group filter, so both grouped
		// and ungrouped credit cards are returned.
		List<Card> result = getCardList(context, accountId, Card.CardType.CREDIT_CARD);
		return result;
	}
	
	/**
	 * 根据条件查找卡列表
	 * @param context
	 * @param accountId
	 * @param cardType 卡类型，可见{@link CardType}
	 * @return 满足条件的卡列表
	 */
	private static List<Card> getCardList(Context context, long accountId, int cardType){
		List<Card> result = new ArrayList<Card>();
		String accountKey = String.valueOf(accountId);
        String selection =  "accountKey=? AND " + "cardType=?"; 
        
        ContentResolver resolver = context.getContentResolver();
        Cursor c = null;
        try{
        	c = resolver.query(CONTENT_URI, CARD_PROJECTION, selection, new String[]{accountKey, String.valueOf(cardType)}, null);
        	while(c != null && c.moveToNext()){
        		Card card = new Card();
        		card.restore(c);
        		result.add(card);
        	}
        }finally{
        	if(c != null){
        		c.close();
        	}
        }
		return result;
	}
	
	/**
	 * 获取在 Card table 中查到的该账户的所有卡
	 * @param context
	 * @param accountId
	 * @return 该账户的所有卡
	 */
	public static List<Card> getCardList(Context context, long accountId){
		// No type or group filter: every card of the account is returned.
		List<Card> result = new ArrayList<Card>();
		String accountKey = String.valueOf(accountId);
        String selection =  "accountKey=?"; 
        
        ContentResolver resolver = context.getContentResolver();
        Cursor c = null;
        try{
        	c = resolver.query(CONTENT_URI, CARD_PROJECTION, selection, new String[]{accountKey}, null);
        	while(c != null && c.moveToNext()){
        		Card card = new Card();
        		card.restore(c);
        		result.add(card);
        	}
        }finally{
        	if(c != null){
        		c.close();
        	}
        }
		return result;
	}
	
	/**
	 * 可见 {@link CardType}
	 * @param context
	 * @param accountId
	 * @return 借记卡列表
	 */
	public static List<Card> getDebitCardList(Context context, long accountId){
		List<Card> result = getCardList(context, accountId, Card.CardType.DEBIT_CARD);
		return result;
	}
	
	/**
	 * Reads columns by name; getColumnIndex returns -1 for a column missing from the projection,
	 * so callers pass CARD_PROJECTION or null.
	 */
	private void restore(Cursor c){
        this.mId = c.getLong(c.getColumnIndex("_id"));
        this.boundStatus = c.getInt(c.getColumnIndex("boundStatus"));
        this.cardNumber = c.getString(c.getColumnIndex("cardNumber"));
        this.cardIdentifier = c.getString(c.getColumnIndex("cardIdentifier"));
        this.cardType = c.getInt(c.getColumnIndex("cardType"));
        this.balance = c.getDouble(c.getColumnIndex("balance"));
        this.accountKey = c.getLong(c.getColumnIndex("accountKey"));
        this.groupKey = c.getLong(c.getColumnIndex("groupKey"));
        this.alias = c.getString(c.getColumnIndex("alias"));
        this.orgidname = c.getString(c.getColumnIndex("orgidname"));
	}
	
	/**
	 * 将卡加入组中
	 * @param cardIdList
	 * @param groupId
	 */
	public static void updateGroupInfo(Context context, List<Long> cardIdList, long groupId){
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("groupKey", groupId);
		// The ids are turned into strings because buildSelectionByList takes a list of strings;
		// one update then moves every listed card.
		List<String> cardIdSelectList = new ArrayList<String>();

		for(long cardId : cardIdList){
			cardIdSelectList.add(String.valueOf(cardId));
		}
		resolver.update(CONTENT_URI, values,
				ProviderUtils.buildSelectionByList("_id", cardIdSelectList), null);
	}
	
	/**
	 * 将卡加入组中
	 * @param cardId
	 * @param groupId
	 */
	public static void updateGroupInfo(Context context, long cardId, long groupId){
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("groupKey", groupId);
		// Sets groupKey on a single card; passing -1 as groupId takes the card out of all groups
		// for the not-in-group queries.
		resolver.update(CONTENT_URI, values,
				"_id=?", new String[]{String.valueOf(cardId)});
	}
	
	/**
	 * 更新orgidname
	 * @param cardNumber
	 * @param orgidname
	 */
	public static void updateOrgidnameInfo(Context context,String cardNumber ,String orgidname){
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("orgidname", orgidname);
		// Updates every row with this card number, across all accounts; String.valueOf(null) would
		// bind the literal text "null".
		resolver.update(CONTENT_URI, values,
				"cardNumber=?", new String[]{String.valueOf(cardNumber)});
	}
	
	/**
	 * 通过 user id查询名下所有的卡号，包括绑定和未绑定的
	 * @param context
	 * @param userId
	 * @return 名下所有卡号（包括绑定和未绑定的）
	 */
	public static List<String> lookupCardNumberListByUserId(Context context, String userId){
		List<String> result = new ArrayList<String>();
		// An unknown userId yields NO_ACCOUNT, so the query then matches accountKey "-1".
		long accountKey = Account.lookupAccountIdByUserId(context, userId);
		ContentResolver resolver = context.getContentResolver();
		Cursor c = null;
		
		try{
			// The projection holds only cardNumber, so rows are read directly rather than through
			// restore.
			c = resolver.query(CONTENT_URI, new String[]{"cardNumber"}, "accountKey=?", new String[]{String.valueOf(accountKey)}, null);
			while(c != null && c.moveToNext()){
				String cardNumber = c.getString(c.getColumnIndex("cardNumber"));
				result.add(cardNumber);
			}
		}finally{
			if(c != null){
				c.close();
			}
		}
		return result;
	}
	
	/**
	 * 通过卡Id获得card
	 * @param cardId
	 * @return 对应的卡，查不到则为 null
	 */
	public static Card getCard(Context context, long cardId){
		Card result = null;
		ContentResolver resolver = context.getContentResolver();
		// A null projection returns every column, which restore needs.
		Cursor c = resolver.query(CONTENT_URI, null, "_id=?", 
				new String[]{String.valueOf(cardId)}, null);
		try{
			if(c != null && c.moveToNext()){
				result = new Card();
				result.restore(c);
			}
		}finally{
			if(c != null){
				c.close();
			}
		}
		return result;
	}
	
	/**
	 * 通过cardnumber删除记录
	 * @param cardNumberList
	 */
	public static void deleteCardRecordByCardNumbers(Context context, List<String> cardNumberList){
		ContentResolver resolver = context.getContentResolver();
		// Deletes every row whose cardNumber is in the list, with no account filter.
		String selection = ProviderUtils.buildSelectionByList("cardNumber", cardNumberList);
		resolver.delete(CONTENT_URI, selection , null);
	}
	
	/**
	 * 通过conten resolver 获得 card表中对应的 cardNumber 的id字段
	 * @param context
	 * @param cardNumber
	 * @return 对应card number，在card表中的id 字段
	 */
	public static long lookupCardIdByCardNumber(Context context, String cardNumber){
		
		// The id comes from ProviderUtils.getIdByColumnValue matching cardNumber.
		long cardId = ProviderUtils.getIdByColumnValue(context, CONTENT_URI, "cardNumber", cardNumber);
		
		return cardId;
	}
	
	/**
	 * 通过conten resolver 获得 card表中对应的 cardIdentifier 的id字段
	 * @param context
	 * @param cardIdentifier
	 * @return 对应 cardIdentifier，在card表中的id 字段
	 */
	public static long lookupCardIdByCardIdentifier(Context context, String cardIdentifier){
		
		long cardId = ProviderUtils.getIdByColumnValue(context, CONTENT_URI, "cardIdentifier", cardIdentifier);
		
		return cardId;
	}
	
	/**
	 * 根据分组id，查询信用卡id
	 * @param groupId 分组id
	 * @return 对应的信用卡id
	 */
	public static long lookupCreditCardIdByGroupId(Context context, String groupId){
		// Matches on groupKey only, with no cardType filter.
		long cardId = ProviderUtils.getIdByColumnValue(context, CONTENT_URI, "groupKey", groupId);
		return cardId;
	}
	
	/**
	 * 更新卡的别名
	 */
	public static void updateCardAlias(Context context,long cardId,String alias){
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("alias", alias);
		resolver.update(CONTENT_URI, values,
				"_id=?", new String[]{String.valueOf(cardId)});
	}

	public void save(Context mContext) {
		// Insert-only: a saved card is not rewritten here, so changes go through the static update
		// helpers.
		if(!isSaved()){
			ContentResolver resolver = mContext.getContentResolver();
			resolver.insert(CONTENT_URI, toContentValues());
		}
	}

	public ContentValues toContentValues() {
		// _id is left out so the provider assigns it; groupKey is written even when it is still
		// -1.
		ContentValues values = new ContentValues();
		values.put("accountKey", accountKey);
		values.put("balance", balance);
		values.put("boundStatus", this.boundStatus);
		values.put("cardIdentifier", cardIdentifier);
		values.put("cardNumber", cardNumber);
		values.put("cardType", cardType);
		values.put("groupKey", groupKey);
		values.put("alias", alias);
		values.put("orgidname",orgidname);
		return values;
	}
	
}
