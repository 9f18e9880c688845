/*
 * Turns JSON response text into the app's entity objects with org.json. Most responses are a JSON
 * array whose element 0 is a status object (BoolSuccess, Exception) and whose later elements each
 * wrap a "T1" array of records. Each parser either skips or reads that status element, walks the
 * T1 rows, copies string fields into a fresh entity per row and collects them in a list.
 * Timestamps in "yyyy-MM-dd HH:mm:ss" form are parsed into a Date and passed through
 * FormatTime.showTime before they are stored. A few parsers read other shapes: plain record arrays
 * from a local cache, a summary block followed by comments under "T2", or only the status object.
 * The class keeps no state, and most methods print a JSONException and return whatever they built
 * up to that point.
 */
package com.zc.linkwenwen.volley;

import com.example.link.entity.Comment;
import com.example.link.entity.DialogInfo;
import com.example.link.entity.ErrorInfo;
import com.example.link.entity.ExpertAnswer;
import com.example.link.entity.Goods;
import com.example.link.entity.ManyPrepareWord;
import com.example.link.entity.PostAnswerLevel;
import com.example.link.entity.ProblemType;
import com.example.link.entity.SimpleAnswer;
import com.example.link.entity.SimpleExpert;
import com.example.link.entity.SimpleLinkDaily;
import com.example.link.entity.SimpleManyPrepare;
import com.example.link.entity.SimpleMeet;
import com.example.link.entity.SimplePosts;
import com.example.link.entity.SimpleQuery;
import com.example.link.entity.Tast;
import com.example.link.entity.UserInfos;
import com.zc.time.FormatTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static, stateless parsers, so any method can be called from any thread without setup
 * and in any order.
 */
public class MyJson {

	/**
	 * 获取个人信息
	 * 
	 * @param jsonText
	 * @return
	 */
	public static Object getUserInfo(String jsonText) {
		// The return type is Object because the method hands back either the ErrorInfo, when the
		// status is not "yes", or the UserInfos, so callers must check the runtime type. If the
		// text is not a JSON array, or the array is empty, an empty UserInfos comes back.
		ErrorInfo errorinfo = null;
		UserInfos user = new UserInfos();
		try {
			JSONArray array = new JSONArray(jsonText);
			for (int i = 0; i < array.length(); i++) {// 错误信息
				// Element 0 carries the status. The UserInfos fields are filled only when it reads
				// exactly "yes", because the comparison is case-sensitive.
				if (i == 0) {
					errorinfo = new ErrorInfo();
					JSONObject json = array.getJSONObject(i);
					errorinfo.setBoolSuccess(json.getString("BoolSuccess"));
					errorinfo.setException(json.getString("Exception"));
					if ("yes".equals(errorinfo.getBoolSuccess())) {
					} else {
						// Returning early skips the data elements, so a failed status never yields
						// a partly filled UserInfos.
						return errorinfo;
					}
				} else {
					// getJSONArray throws JSONException when an element lacks "T1". The catch
					// below then returns the user as filled so far.
					JSONArray array1 = array.getJSONObject(i).getJSONArray(
							"T1");
					// The same UserInfos instance is written for every row, so if T1 holds several
					// rows the last one wins. With two rows named "A" then "B", the result's name
					// is "B".
					for (int m = 0; m < array1.length(); m++) {// 具体信息
						JSONObject json1 = array1.getJSONObject(m);
						user.setPhoneName(json1.getString("PhoneName"));
						user.setId(json1.getString("Id"));
						user.setRid(json1.getString("Rid"));
						user.setName(json1.getString("Name"));
						user.setImages(json1.getString("Images"));
						user.setQQ(json1.getString("QQ"));
						user.setIndustry(json1.getString("Industry"));
						user.setArea(json1.getString("Area"));
						user.setJianjie(json1.getString("jianjie"));
						user.setTeChang(json1.getString("TeChang"));
						user.setXiangji(json1.getString("xiangji"));
						user.setHuiyuan(json1.getString("huiyuan"));
						user.setEmil(json1.getString("Emil"));
						user.setCaifuzhi(json1.getString("caifuzhi"));
						user.setCreateDate(json1.getString("CreateDate"));
						user.setMoney(json1.getString("Money"));
						// The "ProblemsType" key feeds isExpert and the "QianDao" key feeds
						// isSign. Callers read those flags under the entity's names, not under the
						// JSON keys.
						user.setIsExpert(json1.getString("ProblemsType"));
						user.setIsSign(json1.getString("QianDao"));
					}
				}
			}
		} catch (JSONException e) {
			// Any missing key or malformed element ends parsing here. The method then falls
			// through and returns the user as filled so far rather than the ErrorInfo.
			e.printStackTrace();
		}
		return user;
	}

	/**
	 * 获取报名好友信息
	 * 
	 * @param jsonText
	 * @return
	 */
	public static List<SimpleExpert> getExpertInfo(String jsonText) {
		// Unlike getUserInfo, the status element is never looked at. A failed response whose later
		// elements lack "T1" yields an empty list or a partial list, not an error object.
		List<SimpleExpert> list = new ArrayList<SimpleExpert>();
		try {
			JSONArray array = new JSONArray(jsonText);
			for (int i = 0; i < array.length(); i++) {// 错误信息
				if (i == 0) {
				} else {
					JSONArray array1 = array.getJSONObject(i).getJSONArray(
							"T1");
					for (int m = 0; m < array1.length(); m++) {// 具体信息
						// A new SimpleExpert per row keeps the list entries independent. Reusing
						// one instance would fill the list with N references to the last row.
						SimpleExpert user = new SimpleExpert();
						JSONObject json1 = array1.getJSONObject(m);
						user.setPhone(json1.getString("PhoneName"));
						user.setId(json1.getString("Id"));
						user.setName(json1.getString("Name"));
						user.setImgAdd(json1.getString("Images"));
						user.setQQ(json1.getString("QQ"));
						user.setIndustry(json1.getString("Industry"));
						user.setArea(json1.getString("Area"));
						user.setRecommend(json1.getString("jianjie"));
						user.setGood(json1.getString("TeChang"));
						user.setLevel(json1.getString("huiyuan"));
						user.setE_mail(json1.getString("Emil"));
						user.setMenoy(json1.getString("caifuzhi"));
						list.add(user);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}


	/**
	 * 登录，注册信息
	 * 
	 * @param jsonText
	 * @return
	 */
	public static Object getSignInInfo(String jsonText) {
		// Created before parsing so the method never returns null. Unparseable text returns this
		// object with its fields unset.
		ErrorInfo errorinfo = new ErrorInfo();
		try {
			JSONArray array = new JSONArray(jsonText);
			for (int i = 0; i < array.length(); i++) {// 错误信息
				// Only element 0 is read. Any later elements are iterated but ignored, so the
				// loop's result depends solely on the status object.
				if (i == 0) {// 错误信息
					JSONObject json = array.getJSONObject(i);
					errorinfo.setBoolSuccess(json.getString("BoolSuccess"));
					errorinfo.setException(json.getString("Exception"));
				}
			}
			// Returns the status as stored. Interpreting BoolSuccess, for example comparing it to
			// "yes", is left to the caller.
			return errorinfo;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return errorinfo;
	}

	/**
	 * 问题的分类，问题选项卡
	 * 
	 * @param jsonText
	 * @return
	 */
	public static List<ProblemType> getProblemType(String jsonText) {
		// Reads only Keyword and Name from each T1 row. The isSex flag used by getIsSexProblemType
		// is not copied here.
		List<ProblemType> list = new ArrayList<ProblemType>();
		try {
			JSONArray array = new JSONArray(jsonText);
			for (int i = 0; i < array.length(); i++) {// 错误信息
				if (i == 0) {
				} else {
					JSONArray array1 = array.getJSONObject(i).getJSONArray(
							"T1");
					for (int m = 0; m < array1.length(); m++) {// 具体信息
						ProblemType type = new ProblemType();
						JSONObject json1 = array1.getJSONObject(m);
						type.setKeyword(json1.getString("Keyword"));
						type.setName(json1.getString("Name"));
						list.add(type);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 问题的分类，问题选项卡
	 * 
	 * @param jsonText
	 * @return
	 */
	public static List<ProblemType> getIsSexProblemType(String jsonText) {
		// The synthetic "全部" entry is added first so it is always at index 0, even when no row
		// qualifies or parsing fails.
		List<ProblemType> list = new ArrayList<ProblemType>();
		ProblemType pro = new ProblemType();
		pro.setName("全部");
		pro.setKeyword("ALL_problom");
		// Accumulates the keywords of accepted rows. Each keyword is followed by a comma, so
		// accepting rows with keywords "a" and "b" gives "a,b,".
		String str="";
		list.add(pro);
		try {
			// This input is a plain array of type records with no leading status element, so index
			// 0 is treated as data here.
			JSONArray array = new JSONArray(jsonText);
			for (int m = 0; m < array.length(); m++) {// 具体信息
				JSONObject json1 = array.getJSONObject(m);
				ProblemType type = new ProblemType();
				type.setKeyword(json1.getString("Keyword"));
				type.setName(json1.getString("Name"));
				type.setIsSex(json1.getString("isSex"));
				// Only rows whose isSex is exactly "yes" are listed. The rest are still parsed, so
				// a malformed rejected row still aborts the loop.
				if ("yes".equals(type.getIsSex())) {
					list.add(type);
					str=str+type.getKeyword()+",";
				}
			}
			// The list already holds the same pro reference, so setting isSex here updates the
			// entry at index 0. If an exception stops the loop, this line is skipped and that
			// entry's isSex stays unset.
			pro.setIsSex(str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 问题列表-全部，搜索
	 * 
	 * @param jsonText
	 * @return
	 */
	public static List<SimpleQuery> getProblemList(String jsonText) {
		// Parses the general question list from the T1 rows. CreateDate is turned into a display
		// time, and the member level gets an "Lv" prefix.
		List<SimpleQuery> list = new ArrayList<SimpleQuery>();
		try {
			JSONArray array = new JSONArray(jsonText);
			for (int i = 0; i < array.length(); i++) {// 错误信息
				if (i == 0) {
				} else {
					JSONArray array1 = array.getJSONObject(i).getJSONArray(
							"T1");
					for (int m = 0; m < array1.length(); m++) {// 具体信息
						SimpleQuery query = new SimpleQuery();
						JSONObject json1 = array1.getJSONObject(m);
						// json数据存储到实体
						query.setQueryId(json1.getString("Id"));
						query.setAnswerCounter(json1.getString("counts"));
						query.setAnswerLevel(json1.getString("huiyuan"));
						query.setQueryContent(json1.getString("problem"));
						query.setUserImageAdd(json1.getString("PersonalImages"));
						query.setQueryImageAdd(json1.getString("images"));
						query.setQueryType(json1.getString("FeiLei"));
						query.setUserName(json1.getString("Name"));
						query.setQueryPersonId(json1.getString("PersonalId"));
						// Prefixes the raw member level. A "huiyuan" value of "3" becomes "Lv3".
						query.setAnswerLevel("Lv" + query.getAnswerLevel());
						try {
							if("0".equals(query.getAnswerLevel())||"".equals(query.getAnswerLevel())){
								query.setAnswerLevel("Lv1");
							}
						} catch (Exception e) {
						}
						// The SimpleDateFormat is created per row because the class is not
						// thread-safe. This catch covers Exception, so a missing CreateDate or a
						// bad format leaves queryTime unset while the row is still added below.
						try {
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							String createTime = json1.getString("CreateDate");
							query.setQueryTime(FormatTime.showTime(
									sdf.parse(createTime), null));
						} catch (Exception e) {
							e.printStackTrace();
						}
						list.add(query);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 问题列表-网络搜索
	 * 
	 * @param jsonText
	 * @return
	 */
	public static List<SimpleQuery> getSeachProblemList(String jsonText) {
		// Same mapping as getProblemList plus the Answer and AnswerImages fields, used for search
		// results.
		List<SimpleQuery> list = new ArrayList<SimpleQuery>();
		try {
			JSONArray array = new JSONArray(jsonText);
			for (int i = 0; i < array.length(); i++) {// 错误信息
				if (i == 0) {
				} else {
					JSONArray array1 = array.getJSONObject(i).getJSONArray(
							"T1");
					for (int m = 0; m < array1.length(); m++) {// 具体信息
						SimpleQuery query = new SimpleQuery();
						JSONObject json1 = array1.getJSONObject(m);
						// json数据存储到实体
						query.setQueryId(json1.getString("Id"));
						query.setAnswerCounter(json1.getString("counts"));
						query.setAnswerLevel(json1.getString("huiyuan"));
						query.setQueryContent(json1.getString("problem"));
						query.setUserImageAdd(json1.getString("PersonalImages"));
						query.setQueryImageAdd(json1.getString("images"));
						query.setQueryType(json1.getString("FeiLei"));
						query.setUserName(json1.getString("Name"));
						query.setQueryPersonId(json1.getString("PersonalId"));
						query.setAnswer(json1.getString("Answer"));
						query.setAnswerImg(json1.getString("AnswerImages"));
						query.setAnswerLevel("Lv" + query.getAnswerLevel());
						try {
							if("0".equals(query.getAnswerLevel())||"".equals(query.getAnswerLevel())){
								query.setAnswerLevel("Lv1");
							}
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							// Starts null so that a failed parse leaves no date. The inner catch
							// lets execution continue to FormatTime.showTime with that null.
							Date date = null;
							try {
								date = sdf.parse(json1.getString("CreateDate"));
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Whatever showTime does with a null date, any exception it throws is
							// caught by the outer handler, so the row is still added with
							// queryTime unset.
							query.setQueryTime(FormatTime.showTime(date, null));
						} catch (Exception e) {
							e.printStackTrace();
						}
						list.add(query);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 问题列表-赏金
	 * 
	 * @param jsonText
	 * @return
	 */
	public static List<SimpleQuery> getProblemMoneyList(String jsonText) {
		// Adds the bounty field to the usual question mapping. Its date handling differs from the
		// search variant because showTime is called outside the try.
		List<SimpleQuery> list = new ArrayList<SimpleQuery>();
		try {
			JSONArray array = new JSONArray(jsonText);
			for (int i = 0; i < array.length(); i++) {// 错误信息
				if (i == 0) {
				} else {
					JSONArray array1 = array.getJSONObject(i).getJSONArray(
							"T1");
					for (int m = 0; m < array1.length(); m++) {// 具体信息
						SimpleQuery query = new SimpleQuery();
						JSONObject json1 = array1.getJSONObject(m);
						// json数据存储到实体
						query.setQueryId(json1.getString("Id"));
						query.setAnswerCounter(json1.getString("counts"));
						query.setAnswerLevel(json1.getString("huiyuan"));
						query.setQueryContent(json1.getString("problem"));
						query.setUserImageAdd(json1.getString("PersonalImages"));
						query.setQueryImageAdd(json1.getString("images"));
						query.setQueryType(json1.getString("FeiLei"));
						query.setUserName(json1.getString("Name"));
						query.setQueryPersonId(json1.getString("PersonalId"));
						// The reward amount is read from the key "ChaiFuZhi", spelled exactly this
						// way here and in getProblemAdoptList.
						query.setQueryMoney(json1.getString("ChaiFuZhi"));
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						Date date = null;
						query.setAnswerLevel("Lv" + query.getAnswerLevel());
						try {
							if("0".equals(query.getAnswerLevel())||"".equals(query.getAnswerLevel())){
								query.setAnswerLevel("Lv1");
							}
							String createTime = json1.getString("CreateDate");
							date=sdf.parse(createTime);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// This call is outside the try, so an unchecked exception from showTime
						// would escape the JSONException handler and leave the method.
						query.setQueryTime(FormatTime.showTime(date, null));
						list.add(query);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 问题列表-本地缓存
	 * 
	 * @param jsonText
	 * @return
	 */
	public static List<SimpleQuery> getProblemCacheList(String jsonText) {
		// Reads a locally cached array of plain record objects, with no status element and no T1
		// wrapper. The keys mirror SimpleQuery's property names, except "PersonalId".
		List<SimpleQuery> list = new ArrayList<SimpleQuery>();
		try {
			JSONArray array = new JSONArray(jsonText);
			for (int m = 0; m < array.length(); m++) {// 具体信息
				SimpleQuery query = new SimpleQuery();
				JSONObject json1 = array.getJSONObject(m);
				// Every key is mandatory. A cache entry missing any of them raises JSONException
				// and ends the loop, returning only the earlier entries.
				query.setQueryId(json1.getString("queryId"));
				query.setAnswerCounter(json1.getString("answerCounter"));
				query.setAnswerLevel(json1.getString("answerLevel"));
				query.setQueryContent(json1.getString("queryContent"));
				query.setUserImageAdd(json1.getString("userImageAdd"));
				query.setQueryType(json1.getString("queryType"));
				query.setUserName(json1.getString("userName"));
				query.setQueryPersonId(json1.getString("PersonalId"));
				query.setQueryMoney(json1.getString("queryMoney"));
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date date = null;
				// Only ParseException is caught here. A missing "queryTime" is a JSONException and
				// aborts the whole loop, not just this row.
				try {
					date = sdf.parse(json1.getString("queryTime"));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				query.setQueryTime(FormatTime.showTime(date, null));
				list.add(query);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 问题列表-本地缓存
	 * 
	 * @param jsonText
	 * @return
	 */
	public static List<SimpleQuery> getProblemCacheList2(String jsonText) {
		// Cache reader for entries whose queryTime is already display text. There is no date
		// filtering, and queryMoney is not read.
		List<SimpleQuery> list = new ArrayList<SimpleQuery>();
		try {
			JSONArray array = new JSONArray(jsonText);
			for (int m = 0; m < array.length(); m++) {// 具体信息
				SimpleQuery query = new SimpleQuery();
				JSONObject json1 = array.getJSONObject(m);
				query.setQueryId(json1.getString("queryId"));
				query.setAnswerCounter(json1.getString("answerCounter"));
				query.setAnswerLevel(json1.getString("answerLevel"));
				query.setQueryContent(json1.getString("queryContent"));
				query.setUserImageAdd(json1.getString("userImageAdd"));
				query.setQueryType(json1.getString("queryType"));
				query.setUserName(json1.getString("userName"));
				query.setQueryPersonId(json1.getString("PersonalId"));
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				// Stored verbatim with no parsing, so the text must already be in its display form
				// when it is cached.
				query.setQueryTime(json1.getString("queryTime"));
				list.add(query);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * 问题列表-被采纳的问题
	 * 
	 * @param jsonText
	 * @return
	 */
	public static List<SimpleQuery> getProblemAdoptList(String jsonText) {
		// Question list that also carries the bounty and the adoption state of each question.
		List<SimpleQuery> list = new ArrayList<SimpleQuery>();
		try {
			JSONArray array = new JSONArray(jsonText);
			for (int i = 0; i < array.length(); i++) {// 错误信息
				if (i == 0) {
				} else {
					JSONArray array1 = array.getJSONObject(i).getJSONArray(
							"T1");
					for (int m = 0; m < array1.length(); m++) {// 具体信息
						SimpleQuery query = new SimpleQuery();
						JSONObject json1 = array1.getJSONObject(m);
						// json数据存储到实体
						query.setQueryId(json1.getString("Id"));
						query.setAnswerCounter(json1.getString("counts"));
						query.setAnswerLevel(json1.getString("huiyuan"));
						query.setQueryContent(json1.getString("problem"));
						query.setUserImageAdd(json1.getString("PersonalImages"));
						query.setQueryType(json1.getString("FeiLei"));
						query.setUserName(json1.getString("Name"));
						query.setQueryImageAdd(json1.getString("images"));
						query.setQueryMoney(json1.getString("ChaiFuZhi"));
						// The "Adopt" value becomes isFinish as-is, with no translation of its
						// contents.
						query.setIsFinish(json1.getString("Adopt"));
						query.setQueryPersonId(json1.getString("PersonalId"));
						// Only ParseException is caught. A missing CreateDate therefore aborts the
						// remaining rows through the outer handler.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						Date date = null;
						try {
							String createTime = json1.getString("CreateDate");
							date = sdf.parse(createTime);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						query.setQueryTime(FormatTime.showTime(date, null));
						list.add(query);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	// 问题评论
	public static List<Comment> getCommentList(String jsonText) {
		// Expects three parts: status at index 0, a like summary under "T1" at index 1, and
		// comments under "T2" at index 2 and beyond.
		List<Comment> list = new ArrayList<Comment>();
		try {
			// Defaults of "0" apply to every comment when index 1 has no rows. Because index 1 is
			// visited before the comment elements, the real values are in place before any comment
			// is built.
			String ZanType = "0" ;// 是否点赞
			String counts = "0";//点赞总数
			JSONArray array = new JSONArray(jsonText);
			for (int i = 0; i < array.length(); i++) {// 错误信息
				if (i == 0) {
				} else if (i == 1) {
					JSONArray array2 = array.getJSONObject(i).getJSONArray(
							"T1");
					for (int m = 0; m < array2.length(); m++) {// 具体信息
						JSONObject json2 = array2.getJSONObject(m);
						// json数据存储到实体
						ZanType = json2.getString("ZanType");
						counts = json2.getString("counts");
					}
				} else {
					// Every element after index 1 must hold "T2". Reading "T1" here throws and
					// returns only the comments already collected.
					JSONArray array1 = array.getJSONObject(i).getJSONArray(
							"T2");
					for (int m = 0; m < array1.length(); m++) {// 具体信息
						Comment comment = new Comment();
						JSONObject json1 = array1.getJSONObject(m);
						// json数据存储到实体
						comment.setId(json1.getString("Id"));
						comment.setPersonalId(json1.getString("PersonalId"));
						comment.setContent(json1.getString("PingLunComment"));
						comment.setName(json1.getString("Name"));
						comment.setImages(json1.getString("Images"));
						comment.setHuiyuan(json1.getString("huiyuan"));
						// The same like state and total are copied onto every comment, so each
						// entry carries the question-level summary and not a per-comment value.
						comment.setIsOK(ZanType);
						comment.setSumCommentCount(counts);
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						Date date = null;
						comment.setHuiyuan("Lv" + comment.getHuiyuan());
						try {
							if("0".equals(comment.getHuiyuan())||"".equals(comment.getHuiyuan())){
								comment.setHuiyuan("Lv1");
							}
							String createTime = json1.getString("CreateDate");
							date=sdf.parse(createTime);
						} catch (Exception e) {
							e.printStackTrace();
						}
						comment.setCreateDate(FormatTime.showTime(date, null));
						list.add(comment);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * Reads only the like summary at index 1 and ignores the status and comment elements.
	 */
	public static Map<String, String> getCommentOkCunter(String jsonText) {
		List<Comment> list = new ArrayList<Comment>();
		try {
			JSONArray array = new JSONArray(jsonText);
			for (int i = 0; i < array.length(); i++) {// 错误信息
				 // Index 0 is never examined, so a failed status still yields a map if index 1
				 // holds a T1 row.
				 if (i == 1) {
					JSONArray array2 = array.getJSONObject(i).getJSONArray("T1");
					for (int m = 0; m < array2.length(); m++) {// 具体信息
						JSONObject json2 = array2.getJSONObject(m);
						Map<String, String> map=new HashMap<String, String>();
						// json数据存储到实体
						String counts=json2.getString("counts");
						String ZanType=json2.getString("ZanType");
						map.put("counts", counts);
						map.put("ZanType", ZanType);
						// Returns after the first T1 row, so any later summary rows are ignored.
						// This differs from getCommentList, where the last row wins.
						return map;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Null signals that no summary was found: the array is shorter than 2, T1 is empty, or a
		// key is missing. Callers must check for null.
		return null;
	}
	// 问题评论
	public static List<Comment> getCommentList2(String jsonText) {
		// Comment list without the like summary. Comments come from "T1" on each element after the
		// status.
		List<Comment> list = new ArrayList<Comment>();
		try {
			JSONArray array = new JSONArray(jsonText);
			for (int i = 0; i < array.length(); i++) {// 错误信息
				if (i == 0) {// 判断
				} else {// 数据
					JSONArray array1 = array.getJSONObject(i).getJSONArray("T1");
					for (int m = 0; m < array1.length(); m++) {// 具体信息
						Comment comment = new Comment();
						JSONObject json1 = array1.getJSONObject(m);
						// json数据存储到实体
						comment.setId(json1.getString("Id"));
						comment.setPersonalId(json1.getString("PersonalId"));
						comment.setContent(json1.getString("PingLunComment"));
						comment.setName(json1.getString("Name"));
						comment.setImages(json1.getString("Images"));
						comment.setHuiyuan(json1.getString("huiyuan"));
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						Date date = null;
						comment.setHuiyuan("Lv" + comment.getHuiyuan());
						try {
							if("0".equals(comment.getHuiyuan())||"".equals(comment.getHuiyuan())){
								comment.setHuiyuan("Lv1");
							}
							String createTime = json1.getString("CreateDate");
							date = sdf.parse(createTime);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						comment.setCreateDate(FormatTime.showTime(date, null));
						list.add(comment);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	// 对话信息
	public static List<DialogInfo> getDialogList(String jsonText) {
		// Maps each T1 row into a DialogInfo. The voice path comes from "yuyin" and the poster id
		// from "PersonalId".
		List<DialogInfo> list = new ArrayList<DialogInfo>();
		try {
			JSONArray array = new JSONArray(jsonText);
			for (int i = 0; i < array.length(); i++) {// 错误信息
				if (i == 0) {// 错误信息
				} else {
					JSONArray array1 = array.getJSONObject(i).getJSONArray("T1");
					for (int m = 0; m < array1.length(); m++) {// 具体信息
						DialogInfo dialog = new DialogInfo();
						JSONObject json1 = array1.getJSONObject(m);
						dialog.setAnswer(json1.getString("Answer"));
						dialog.setType(json1.getString("AnswerType"));
						dialog.setIconImageAdd(json1.getString("PersonalImages"));
						dialog.setAnswerId(json1.getString("PersonalId"));
						dialog.setImageAdd(json1.getString("images"));
						dialog.setVoice(json1.getString("yuyin"));
						dialog.setId(json1.getString("Id"));
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						Date date = null;
						try {
							String createTime = json1.getString("CreateDate");
							date = sdf.parse(createTime);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						dialog.setTime(FormatTime.showTime(date, null));
						list.add(dialog);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	// 问题回复
	public static List<SimpleAnswer> getAnswerThankAdoptList(String jsonText) {
		// Answer list for a question, with adoption, thanks and member-tier flags copied as raw
		// strings.
		List<SimpleAnswer> list = new ArrayList<SimpleAnswer>();
		try {
			JSONArray array = new JSONArray(jsonText);
			for (int i = 0; i < array.length(); i++) {// 错误信息
				if (i == 0) {// 错误信息
				} else {
					JSONArray array1 = array.getJSONObject(i).getJSONArray("T1");
					for (int m = 0; m < array1.length(); m++) {// 具体信息
						SimpleAnswer answer = new SimpleAnswer();
						JSONObject json1 = array1.getJSONObject(m);
						// json数据存储到实体
						answer.setAnswerPersonId(json1.getString("PersonalId"));
						// The "Rid" key supplies the question id that these answers belong to.
						answer.setQueryId(json1.getString("Rid"));
						answer.setAnswercontent(json1.getString("Answer"));
						answer.setAnswerLevel(json1.getString("huiyuan"));
						answer.setAnswerIconImageAdd(json1.getString("PersonalImages"));
						answer.setAnswerUserName(json1.getString("Name"));
						answer.setIsfinish(json1.getString("Adopt"));
						answer.setIsThank(json1.getString("GanXieType"));
						answer.setIsHight(json1.getString("ProblemsType"));//高级会员
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						Date date = null;
						try {
							String createTime = json1.getString("CreateDate");
							date = sdf.parse(createTime);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						answer.setAnswerTime(FormatTime.showTime(date, null));
						list.add(answer);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	// 系统消息
	public static List<SimpleQuery> getSystemInformList(String jsonText) {
		// System notices reuse SimpleQuery. The notice text goes into queryContent and the display
		// label into userName.
		List<SimpleQuery> list = new ArrayList<SimpleQuery>();
		try {
			JSONArray array = new JSONArray(jsonText);
			for (int i = 0; i < array.length(); i++) {// 错误信息
				if (i == 0) {// 错误信息
				} else {
					JSONArray array1 = array.getJSONObject(i).getJSONArray("T1");
					for (int m = 0; m < array1.length(); m++) {// 具体信息
						SimpleQuery query = new SimpleQuery();
						JSONObject json1 = array1.getJSONObject(m);
						// json数据存储到实体
						query.setQueryId(json1.getString("Id"));
						query.setQueryContent(json1.getString("TongZhiNeiRong"));
						query.setUserName(json1.getString("TongZhiXianShi"));
						query.setQueryPersonId(json1.getString("PersonalId"));
						// Date-only pattern. DateFormat.parse need not consume the whole string,
						// so a value that also carries a time parses to midnight of that day.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						Date date = null;
						try {
							String createTime = json1.getString("CreateDate");
							date = sdf.parse(createTime);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						query.setQueryTime(FormatTime.showTime(date, null));
						list.add(query);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	// 会议日志
	public static List<SimpleLinkDaily> getMeetintList(String jsonText) {
		// The only parser that checks its input first. Null or empty text gives an empty list
		// without calling the JSONArray constructor.
		List<SimpleLinkDaily> list = new ArrayList<SimpleLinkDaily>();
		try {
			// Each T1 row becomes a SimpleLinkDaily. Its title comes from "Name" and its date from
			// "ActivitiesDate", both stored as raw strings.
			if (jsonText != null && !"".equals(jsonText)) {
				JSONArray array = new JSONArray(jsonText);
				for (int i = 0; i < array.length(); i++) {// 错误信息
					if (i == 0) {// 错误信息
					} else {
						JSONArray array1 = array.getJSONObject(i).getJSONArray("T1");
						for (int m = 0; m < array1.length(); m++) {// 具体信息
							SimpleLinkDaily daily = new SimpleLinkDaily();
							JSONObject json1 = array1.getJSONObject(m);
							// json数据存储到实体
							daily.setTitile(json1.getString("Name"));
							daily.setId(json1.getString("Id"));
							daily.setContent(json1.getString("ActivitiesJieshao"));
							daily.setPromoters(json1.getString("Promoters"));
							daily.setDate(json1.getString("ActivitiesDate"));
							list.add(daily);
						}
					}
				}
			} else {
				list = new ArrayList<SimpleLinkDaily>();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	// 会议
	public static List<SimpleMeet> getMeetActivityList(String jsonText) {
		// Meeting rows are copied field by field. CreateDate and ActivitiesDate stay as raw
		// strings, unlike the question parsers.
		List<SimpleMeet> list = new ArrayList<SimpleMeet>();
		try {
			JSONArray array = new JSONArray(jsonText);
			for (int i = 0; i < array.length(); i++) {// 错误信息
				if (i == 0) {// 错误信息
				} else {
					JSONArray array1 = array.getJSONObject(i).getJSONArray(
							"T1");
					for (int m = 0; m < array1.length(); m++) {// 具体信息
						SimpleMeet meet = new SimpleMeet();
						JSONObject json1 = array1.getJSONObject(m);
						// json数据存储到实体
						meet.setName(json1.getString("Name"));
						meet.setId(json1.getString("Id"));
						meet.setCreateDate(json1.getString("CreateDate"));
						meet.setContent(json1.getString("ActivitiesJieshao"));
						meet.setPromoters(json1.getString("Promoters"));
						meet.setAddress(json1.getString("Address"));
						meet.setActivitiesDate(json1.getString("ActivitiesDate"));
						meet.setImgAdd(json1.getString("Images"));
						list.add(meet);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	// 会议
	public static List<SimpleMeet> getMeetActivityList2(String jsonText) {
		// Same mapping as getMeetActivityList, plus two optional status flags.
		List<SimpleMeet> list = new ArrayList<SimpleMeet>();
		try {
			JSONArray array = new JSONArray(jsonText);
			for (int i = 0; i < array.length(); i++) {// 错误信息
				if (i == 0) {// 错误信息
				} else {
					JSONArray array1 = array.getJSONObject(i).getJSONArray(
							"T1");
					for (int m = 0; m < array1.length(); m++) {// 具体信息
						SimpleMeet meet = new SimpleMeet();
						JSONObject json1 = array1.getJSONObject(m);
						// json数据存储到实体
						meet.setName(json1.getString("Name"));
						meet.setId(json1.getString("Id"));
						meet.setCreateDate(json1.getString("CreateDate"));
						meet.setContent(json1.getString("ActivitiesJieshao"));
						meet.setPromoters(json1.getString("Promoters"));
						meet.setAddress(json1.getString("Address"));
						meet.setActivitiesDate(json1.getString("ActivitiesDate"));
						meet.setImgAdd(json1.getString("Images"));
						// Each optional key is read in its own try, so a missing "BaoMingType" or
						// "JinXingType" leaves that field unset while the row is still added.
						try {
							meet.setIsJoin(json1.getString("BaoMingType"));//是否报名
						} catch (Exception e) {
						}
						try {
							meet.setIsBegin(json1.getString("JinXingType"));//是否进行中
						} catch (Exception e) {
						}
						list.add(meet);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	// 圈子
	public static List<SimpleLinkDaily> getStoreDaily(String jsonText) {
		// Reads daily-report rows into SimpleLinkDaily and keeps CreateDate as the raw date
		// string.
		List<SimpleLinkDaily> list = new ArrayList<SimpleLinkDaily>();
		try {
			JSONArray array = new JSONArray(jsonText);
			for (int i = 0; i < array.length(); i++) {// 错误信息
				if (i == 0) {// 错误信息
				} else {
					JSONArray array1 = array.getJSONObject(i).getJSONArray(
							"T1");
					for (int m = 0; m < array1.length(); m++) {// 具体信息
						SimpleLinkDaily daily = new SimpleLinkDaily();
						JSONObject json1 = array1.getJSONObject(m);
						// json数据存储到实体
						daily.setTitile(json1.getString("RiBaoTitle"));
						daily.setId(json1.getString("Id"));
						daily.setContent(json1.getString("RiBaoDescribe"));
						daily.setDate(json1.getString("CreateDate"));
						list.add(daily);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	// 圈子
	public static List<SimpleExpert> getStoreExpert(String jsonText) {
		// Expert profiles for a group. The same JSON keys as getExpertInfo feed SimpleExpert, plus
		// CreateDate, but without phone or email.
		List<SimpleExpert> list = new ArrayList<SimpleExpert>();
		try {
			JSONArray array = new JSONArray(jsonText);
			for (int i = 0; i < array.length(); i++) {// 错误信息
				if (i == 0) {// 错误信息
				} else {
					JSONArray array1 = array.getJSONObject(i).getJSONArray("T1");
					for (int m = 0; m < array1.length(); m++) {// 具体信息
						SimpleExpert expert = new SimpleExpert();
						JSONObject json1 = array1.getJSONObject(m);
						// json数据存储到实体
						expert.setName(json1.getString("Name"));
						expert.setId(json1.getString("Id"));
						expert.setImgAdd(json1.getString("Images"));
						expert.setQQ(json1.getString("QQ"));
						expert.setRecommend(json1.getString("jianjie"));
						expert.setMenoy(json1.getString("caifuzhi"));
						expert.setArea(json1.getString("Area"));
						expert.setIndustry(json1.getString("Industry"));
						expert.setGood(json1.getString("TeChang"));
						expert.setLevel(json1.getString("huiyuan"));
						expert.setCreateDate(json1.getString("CreateDate"));
						list.add(expert);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	// 会议
	public static List<SimpleLinkDaily> getSeeDaily(String jsonText) {
		// Daily-report detail rows. These carry images and a report type in addition to the fields
		// getStoreDaily reads.
		List<SimpleLinkDaily> list = new ArrayList<SimpleLinkDaily>();
		try {
			JSONArray array = new JSONArray(jsonText);
			for (int i = 0; i < array.length(); i++) {// 错误信息
				if (i == 0) {// 错误信息
				} else {
					JSONArray array1 = array.getJSONObject(i).getJSONArray("T1");
					for (int m = 0; m < array1.length(); m++) {// 具体信息
						SimpleLinkDaily daily = new SimpleLinkDaily();
						JSONObject json1 = array1.getJSONObject(m);
						// json数据存储到实体
						daily.setTitile(json1.getString("RiBaoTitle"));
						daily.setId(json1.getString("Id"));
						daily.setContent(json1.getString("RiBaoDescribe"));
						// "SharingLinks" is optional. Its absence is swallowed, while the keys
						// that follow are still mandatory.
						try {
							daily.setSharingLinks(json1.getString("SharingLinks"));
						} catch (Exception e) {
						}
						daily.setImgAdd(json1.getString("images"));
						daily.setDate(json1.getString("CreateDate"));
						daily.setType(json1.getString("RiBaoType"));
						list.add(daily);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	// 问题详情
	public static List<SimpleAnswer> getProblemAnswerList(String jsonText) {
		// Answers for one question. A bad or missing CreateDate is caught by Exception, so only
		// answerTime stays unset and the row is kept.
		List<SimpleAnswer> list = new ArrayList<SimpleAnswer>();
		try {
			JSONArray array = new JSONArray(jsonText);
			for (int i = 0; i < array.length(); i++) {// 错误信息
				if (i == 0) {// 错误信息
				} else {
					JSONArray array1 = array.getJSONObject(i).getJSONArray("T1");
					for (int m = 0; m < array1.length(); m++) {// 具体信息
						SimpleAnswer answer = new SimpleAnswer();
						JSONObject json1 = array1.getJSONObject(m);
						answer.setAnswercontent(json1.getString("Answer"));
						answer.setAnswerIconImageAdd(json1.getString("PersonalImages"));
						answer.setIsHight(json1.getString("ProblemsType"));// 高级会员

						answer.setAnswerPersonId(json1.getString("PersonalId"));
						answer.setAnswerLevel(json1.getString("huiyuan"));
						answer.setAnswerUserName(json1.getString("Name"));
						answer.setAnswerImage(json1.getString("images"));
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						Date date = null;
						try {
							String createTime = json1.getString("CreateDate");
							date = sdf.parse(createTime);
						} catch (Exception e) {
							e.printStackTrace();
						}
						answer.setAnswerTime(FormatTime.showTime(date, null));
						list.add(answer);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	// 会议
	public static List<SimpleManyPrepare> getManyPrepareList(String jsonText) {
		// Crowdfunding-style activity rows. The target amount, current amount and join state are
		// copied as raw strings.
		List<SimpleManyPrepare> list = new ArrayList<SimpleManyPrepare>();
		try {
			JSONArray array = new JSONArray(jsonText);
			for (int i = 0; i < array.length(); i++) {// 错误信息
				if (i == 0) {// 错误信息
				} else {
					JSONArray array1 = array.getJSONObject(i).getJSONArray("T1");
					for (int m = 0; m < array1.length(); m++) {// 具体信息
						SimpleManyPrepare many = new SimpleManyPrepare();
						JSONObject json1 = array1.getJSONObject(m);
						// 存储json到实体
						many.setId(json1.getString("Id"));
						many.setName(json1.getString("Name"));
						many.setSendPeople(json1.getString("Promoters"));
						many.setPeopleNumber(json1.getString("ZhongPeople"));
						many.setMonyRecommend(json1.getString("ActivitiesJieshao"));
						many.setMony(json1.getString("Money"));
						many.setCurrentMony(json1.getString("CurrentMoney"));
						many.setIsJoin(json1.getString("JiaRuType"));
						many.setCreateDate(json1.getString("CreateDate"));
						many.setImgAdd(json1.getString("Images"));
						list.add(many);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	// 精品帖子
	public static List<SimplePosts> getPostsInfo(String jsonText) {
		// Post summaries. Author and post images come from "myImages" and "images", and the reply
		// count from "LouCeng".
		List<SimplePosts> list = new ArrayList<SimplePosts>();
		try {
			JSONArray array = new JSONArray(jsonText);
			for (int i = 0; i < array.length(); i++) {// 错误信息
				if (i == 0) {// 错误信息
				} else {
					JSONArray array1 = array.getJSONObject(i).getJSONArray(
							"T1");
					for (int m = 0; m < array1.length(); m++) {// 具体信息
						SimplePosts posts = new SimplePosts();
						JSONObject json1 = array1.getJSONObject(m);
						// json数据存储到实体
						posts.setId(json1.getString("Id"));
						posts.setNameId(json1.getString("PersonalId"));
						posts.setName(json1.getString("PersonalName"));
						posts.setTheme(json1.getString("Name"));
						posts.setContent(json1.getString("TieZiXiangQing"));
						posts.setAnswerCount(json1.getString("LouCeng"));
						posts.setTime(json1.getString("CreateDate"));
						posts.setImage(json1.getString("images"));
						posts.setNameImg(json1.getString("myImages"));
						list.add(posts);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	// 菜单
	public static List<Goods> getGoodsList(String jsonText) {
		// Full goods rows, including stock and exchange fields. getMyGoodsList reads only a
		// subset.
		List<Goods> list = new ArrayList<Goods>();
		try {
			JSONArray array = new JSONArray(jsonText);
			for (int i = 0; i < array.length(); i++) {// 错误信息
				if (i == 0) {// 错误信息
				} else {
					JSONArray array1 = array.getJSONObject(i).getJSONArray("T1");
					for (int m = 0; m < array1.length(); m++) {// 具体信息
						Goods goods = new Goods();
						JSONObject json1 = array1.getJSONObject(m);
						// json数据存储到实体
						goods.setId(json1.getString("Id"));
						goods.setMallTitle(json1.getString("MallTitle"));
						goods.setMall(json1.getString("Mall"));
						goods.setImages(json1.getString("images"));
						goods.setMallNumber(json1.getString("MallNumber"));
						goods.setMallChange(json1.getString("MallChange"));
						goods.setCaiFu(json1.getString("CaiFu"));
						goods.setCreateDate(json1.getString("CreateDate"));
						list.add(goods);

					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	// 菜单
	public static List<Tast> getTastList(String jsonText) {
		// Task rule rows. Each listed key is mandatory, so one missing field drops that row and
		// every row after it.
		List<Tast> list = new ArrayList<Tast>();
		try {
			JSONArray array = new JSONArray(jsonText);
			for (int i = 0; i < array.length(); i++) {// 错误信息
				if (i == 0) {// 错误信息
				} else {
					JSONArray array1 = array.getJSONObject(i).getJSONArray("T1");
					for (int m = 0; m < array1.length(); m++) {// 具体信息
						Tast tast = new Tast();
						JSONObject json1 = array1.getJSONObject(m);
						// json数据存储到实体
						tast.setAdditional(json1.getString("Additional"));// 规则
						tast.setRuleId(json1.getString("RuleId"));// 规则id
						tast.setName(json1.getString("Name"));
						tast.setFenShu(json1.getString("FenShu"));
						tast.setRuleType(json1.getString("RuleType"));
						tast.setLeixType(json1.getString("LeixType"));
						tast.setLingQuType(json1.getString("LingQuType"));
						tast.setWanChengType(json1.getString("WanChengType"));
						tast.setAdditional(json1.getString("Additional"));
						tast.setMiaoShu(json1.getString("MiaoShu"));
						tast.setMyRuleId(json1.getString("MyRuleId"));
						list.add(tast);

					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	// 我的菜单
	public static List<Goods> getMyGoodsList(String jsonText) {
		// Owned goods. MallNumber and MallChange are not read, so those fields stay unset on these
		// entries.
		List<Goods> list = new ArrayList<Goods>();
		try {
			JSONArray array = new JSONArray(jsonText);
			for (int i = 0; i < array.length(); i++) {// 错误信息
				if (i == 0) {// 错误信息
				} else {
					JSONArray array1 = array.getJSONObject(i).getJSONArray("T1");
					for (int m = 0; m < array1.length(); m++) {// 具体信息
						Goods goods = new Goods();
						JSONObject json1 = array1.getJSONObject(m);
						// json数据存储到实体
						goods.setId(json1.getString("Id"));
						goods.setMallTitle(json1.getString("MallTitle"));
						goods.setMall(json1.getString("Mall"));
						goods.setImages(json1.getString("images"));
						goods.setCaiFu(json1.getString("CaiFu"));
						goods.setCreateDate(json1.getString("CreateDate"));
						list.add(goods);

					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	// 详细帖子回复
	public static List<PostAnswerLevel> getLevelsList(String jsonText) {
		// Floor-style replies under a post. "LiuCheng" supplies the floor number and "counts" the
		// total number of floors.
		List<PostAnswerLevel> list = new ArrayList<PostAnswerLevel>();
		try {
			JSONArray array = new JSONArray(jsonText);
			for (int i = 0; i < array.length(); i++) {// 错误信息
				if (i == 0) {// 错误信息
				} else {
					JSONArray array1 = array.getJSONObject(i).getJSONArray("T1");
					for (int m = 0; m < array1.length(); m++) {// 具体信息
						PostAnswerLevel level = new PostAnswerLevel();
						JSONObject json1 = array1.getJSONObject(m);
						// json数据存储到实体
						level.setLevelcontent(json1.getString("HuFuTieZi"));
						level.setLevelId(json1.getString("Id"));
						level.setLevelnameImg(json1.getString("myImages"));
						level.setImg(json1.getString("images"));
						level.setLevelname(json1.getString("Name"));
						level.setLevelnumber(json1.getString("LiuCheng"));
						level.setLeveltime(json1.getString("CreateDate"));
						level.setAnswerLevelnumber(json1.getString("AnswerLiuCeng"));
						level.setSumLevel(json1.getString("counts"));
						list.add(level);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	// 怎么邀请专家回答
	public static List<ExpertAnswer> getExpertAnswerList(String jsonText) {
		// Each T1 row pairs a question with an expert's answer, copying both texts and the asker's
		// name.
		List<ExpertAnswer> list = new ArrayList<ExpertAnswer>();
		try {
			JSONArray array = new JSONArray(jsonText);
			for (int i = 0; i < array.length(); i++) {// 错误信息
				if (i == 0) {// 错误信息
				} else {
					JSONArray array1 = array.getJSONObject(i).getJSONArray("T1");
					for (int m = 0; m < array1.length(); m++) {// 具体信息
						ExpertAnswer answer = new ExpertAnswer();
						JSONObject json1 = array1.getJSONObject(m);
						// json数据存储到实体
						answer.setAnswerContent(json1.getString("Answer"));
						answer.setQueryContent(json1.getString("problem"));
						answer.setQueryTime(json1.getString("CreateDate"));
						answer.setQueryName(json1.getString("Name"));
						// "Rid" feeds wenTiId and "WenTiId" feeds personalId. Entity fields and
						// JSON keys do not share names here.
						answer.setWenTiId(json1.getString("Rid"));
						answer.setPersonalId(json1.getString("WenTiId"));
						list.add(answer);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	// 会议全面的回复
	public static List<ManyPrepareWord> getManyAnswerList(String jsonText) {
		// Messages under an activity. As in the question parsers, the level gets an "Lv" prefix
		// and CreateDate is replaced by its display form.
		List<ManyPrepareWord> list = new ArrayList<ManyPrepareWord>();
		try {
			JSONArray array = new JSONArray(jsonText);
			for (int i = 0; i < array.length(); i++) {// 错误信息
				if (i == 0) {// 错误信息
				} else {
					JSONArray array1 = array.getJSONObject(i).getJSONArray("T1");
					// The first element with an empty T1 ends parsing at once, so rows in later
					// elements are never read.
					if (array1 != null && array1.length() != 0) {
						for (int m = 0; m < array1.length(); m++) {// 具体信息
							ManyPrepareWord word = new ManyPrepareWord();
							JSONObject json1 = array1.getJSONObject(m);
							// json数据存储到实体
							word.setWord(json1.getString("LiuYan"));
							word.setCreateDate(json1.getString("CreateDate"));
							word.setName(json1.getString("Name"));
							word.setLevel(json1.getString("huiyuan"));
							word.setImages(json1.getString("Images"));
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							Date date = null;
							// A raw level of "2" is stored as "Lv2" before the date step.
							word.setLevel("Lv" + word.getLevel());
							try {
								if("0".equals(word.getLevel())||"".equals(word.getLevel())){
									word.setLevel("Lv1");
								}
								String createTime = json1.getString("CreateDate");
								date = sdf.parse(createTime);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Overwrites the raw CreateDate stored above with the formatted value.
							// If parsing failed, showTime receives a null date.
							word.setCreateDate(FormatTime.showTime(date, null));
							list.add(word);
						}
					} else {
						return list;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	
	/**
	 * Reports whether any element's BoolSuccess equals "yes", scanning from index 0.
	 */
	public static boolean getSuccess(String jsonText) {
		boolean BoolSuccess=false;
		// A null input skips parsing and reports false.
		if(jsonText!=null){
			try {
				JSONArray array = new JSONArray(jsonText);
				for (int i = 0; i < array.length(); i++) {
					JSONObject json1 = array.getJSONObject(i);
					String isSuccess=json1.getString("BoolSuccess");
					// Returns on the first "yes". An element that lacks BoolSuccess before that
					// point throws JSONException and ends the scan with false.
					if("yes".equals(isSuccess)){
						BoolSuccess=true;
						return BoolSuccess;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// False covers text that is not a JSON array, an empty array, and a scan that found no
		// "yes".
		return BoolSuccess;
	}
}
