// Part of the stand-in for the app's web service (WebSerWenWen.asmx); see WebService.
package com.example.link.stub;

import static com.example.link.stub.WebService.rev;

import com.example.link.stub.WebService.Row;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Questions, answers and their dialogue threads, adoption, thanks and notifications. An answer row
 * heads the thread of one answerer on one question; its messages carry WenTiId + ZuiWenId.
 */
final class Questions {
	private final WebService s;

	Questions(WebService s) {
		this.s = s;
		s.on("ZiDianProblem", p -> s.rows(s.t("types").stream().map(t -> t.pick("Keyword Name")).toList()));
		s.on("GetProblem", p -> {
			Row u = s.user(p.s("NameId"));
			if (u == null)
				return s.no("请先登录");
			Row type = s.find("types", "Keyword", p.s("WenTiFeiLei"));
			int reward = Math.max(p.n("CaiFuZhi"), 0);
			s.add("questions", "PersonalId", u.s("Id"), "problem", p.s("Problem"), "images", s.image(p.s("Images")), "WenTiFeiLei",
					p.s("WenTiFeiLei"), "FeiLei", type == null ? "" : type.s("Name"), "ChaiFuZhi", "" + reward, "ZhuanJia",
					p.is("ZhuanJia", "1") ? "1" : "0", "Adopt", "0");
			s.points(u, -reward);
			return s.ok("问题提交成功");
		});
		s.on("QuestionsInfoUnite", p -> s.list(p, rows(q -> true)));
		s.on("GetBeInterestedLike", p -> s.list(p, rows(q -> q.s("problem").contains(p.s("ProblemLike")))));
		s.on("QuestionsInfoRewardUnite", p -> s.list(p, sorted(rows(q -> q.n("ChaiFuZhi") > 0), Comparator.comparingInt(q -> -q.n("ChaiFuZhi")))));
		s.on("GetBeInterested", p -> {
			Set<String> keys = Arrays.stream(p.s("WenTiType").split(",")).filter(k -> !k.isEmpty()).collect(Collectors.toSet());
			return s.list(p, rows(q -> keys.isEmpty() || keys.contains(q.s("WenTiFeiLei"))));
		});
		s.on("GetBeInterestedZhuanJia", p -> s.list(p, sorted(rows(q -> q.is("ZhuanJia", "1")), Comparator.comparing(q -> q.s("Adopt")))));
		s.on("MyQuestionsUnite", p -> s.list(p, rows(q -> q.is("PersonalId", p.s("nameId")))));
		s.on("WenTiDaFuNameIdUnite", p -> s.list(p, sorted(s.where("answers", a -> a.is("PersonalId", p.s("nameId"))), latest()).stream()
				.map(a -> row(s.find("questions", "Id", a.s("Rid")))).toList()));
		s.on("GetHuiDaInfo", p -> {
			Set<String> ids = sorted(s.where("answers", a -> s.find("questions", "Id", a.s("Rid"), "PersonalId", p.s("nameId")) != null), latest())
					.stream().map(a -> a.s("Rid")).collect(Collectors.toCollection(LinkedHashSet::new));
			return s.list(p, ids.stream().map(id -> row(s.find("questions", "Id", id))).toList());
		});
		s.on("WenTiDaFuIdUnite", p -> s.list(p, rev(s.where("answers", a -> a.is("Rid", p.s("WenTiId")))).stream().map(a -> {
			Row u = s.who(a.s("PersonalId"));
			return a.pick("Id Answer images PersonalId Rid Adopt GanXieType CreateDate").set("Name", u.s("Name"), "PersonalImages",
					u.s("Images"), "huiyuan", u.s("huiyuan"), "ProblemsType", u.s("ProblemsType"));
		}).toList()));
		s.on("ZhuanJiaJieJueUnite", p -> s.list(p, rev(s.where("answers", a -> a.is("PersonalId", p.s("nameId")))).stream().map(a -> {
			Row q = s.find("questions", "Id", a.s("Rid"));
			return a.pick("Answer Rid CreateDate").set("problem", q.s("problem"), "Name", s.who(q.s("PersonalId")).s("Name"), "WenTiId",
					q.s("PersonalId"));
		}).toList()));

		s.on("WenTiDuiHuaUnite", p -> {
			List<Row> page = new ArrayList<>(WebService.page(p,
					rev(s.where("messages", m -> m.is("WenTiId", p.s("WenTiId")) && m.is("ZuiWenId", p.s("ZuiWenId"))))));
			return s.rows(rev(page).stream().map(m -> m.pick("Id Answer AnswerType PersonalId images yuyin CreateDate")
					.set("PersonalImages", s.who(m.s("PersonalId")).s("Images"))).toList());
		});
		s.on("GetZuiFuProblem", p -> say(p, p.s("NameId"), p.s("NameId"), "1", p.s("Problem"), s.image(p.s("Images")), ""));
		s.on("GetZuiWenProblem", p -> {
			Row q = s.find("questions", "Id", p.s("WenTiId"));
			return say(p, p.s("NameId"), q == null ? "" : q.s("PersonalId"), "2", p.s("Problem"), s.image(p.s("Images")), "");
		});
		s.on("GetAddProblem", p -> say(p, p.s("NameId"), p.s("DengluId"), "3", "", "", s.voice(p.s("YuYin"))));

		s.on("GetAddCaiNa", p -> {
			Row q = s.find("questions", "Id", p.s("WenTiId")), a = s.find("answers", "Rid", p.s("WenTiId"), "PersonalId", p.s("NameId"));
			if (q == null || a == null)
				return s.no("回答不存在");
			if (q.is("Adopt", "1"))
				return s.no("已采纳过");
			q.put("Adopt", "1");
			a.put("Adopt", "1");
			s.points(s.who(a.s("PersonalId")), q.n("ChaiFuZhi"));
			inform(a.s("PersonalId"), "您对「" + q.s("problem") + "」的回答已被采纳，获得" + q.n("ChaiFuZhi") + "财富值");
			return s.ok("采纳成功");
		});
		s.on("GetAddGanXie", p -> {
			Row q = s.find("questions", "Id", p.s("WenTiId")), a = s.find("answers", "Rid", p.s("WenTiId"), "PersonalId", p.s("NameId"));
			if (q == null || a == null)
				return s.no("回答不存在");
			if (a.is("GanXieType", "1"))
				return s.no("已感谢过");
			a.put("GanXieType", "1");
			inform(a.s("PersonalId"), s.who(q.s("PersonalId")).s("Name") + "感谢了您对「" + q.s("problem") + "」的回答");
			return s.ok("感谢成功");
		});
		s.on("GetTongZhi", p -> s.list(p, rev(s.where("notices", n -> n.is("PersonalId", p.s("nameId")))).stream()
				.map(n -> n.pick("Id TongZhiNeiRong TongZhiXianShi PersonalId CreateDate")).toList()));
	}

	/** The question in the union of the P.q / P.qs / P.qm / P.qa row shapes. */
	Row row(Row q) {
		Row u = s.who(q.s("PersonalId"));
		List<Row> answers = s.where("answers", a -> a.is("Rid", q.s("Id")));
		Row shown = answers.stream().filter(a -> a.is("Adopt", "1")).findFirst().orElse(answers.isEmpty() ? new Row() : answers.get(0));
		return q.pick("Id problem images FeiLei PersonalId ChaiFuZhi Adopt CreateDate").set("counts", "" + answers.size(), "huiyuan",
				u.s("huiyuan"), "PersonalImages", u.s("Images"), "Name", u.s("Name"), "Answer", shown.s("Answer"), "AnswerImages",
				shown.s("images"));
	}

	private List<Row> rows(Predicate<Row> f) {
		return rev(s.where("questions", f)).stream().map(this::row).toList();
	}

	private static List<Row> sorted(List<Row> l, Comparator<Row> c) {
		List<Row> r = new ArrayList<>(l);
		r.sort(c);
		return r;
	}

	/** Most recent message in the thread first. */
	private static Comparator<Row> latest() {
		return Comparator.comparingInt(a -> -a.n("Last"));
	}

	private void inform(String to, String text) {
		s.add("notices", "PersonalId", to, "TongZhiXianShi", "系统通知", "TongZhiNeiRong", text);
	}

	/** Appends a message by sender to the thread of answerer on question WenTiId. */
	private String say(Row p, String answerer, String sender, String type, String text, String img, String voice) {
		Row q = s.find("questions", "Id", p.s("WenTiId"));
		if (q == null || s.user(sender) == null || s.user(answerer) == null)
			return s.no("问题不存在");
		if (q.is("PersonalId", answerer))
			return s.no("不能回答自己的问题");
		if (!sender.equals(answerer) && !q.is("PersonalId", sender))
			return s.no("无权回复");
		Row head = s.find("answers", "Rid", q.s("Id"), "PersonalId", answerer);
		if (head == null) {
			if (!sender.equals(answerer))
				return s.no("回答不存在");
			head = s.add("answers", "Rid", q.s("Id"), "PersonalId", answerer, "Answer", text, "images", img, "Adopt", "0", "GanXieType", "0");
			inform(q.s("PersonalId"), s.who(answerer).s("Name") + "回答了您的问题「" + q.s("problem") + "」");
		} else if (sender.equals(q.s("PersonalId")))
			inform(answerer, s.who(sender).s("Name") + "追问了您：「" + q.s("problem") + "」");
		Row m = s.add("messages", "WenTiId", q.s("Id"), "ZuiWenId", answerer, "PersonalId", sender, "Answer", text, "images", img, "yuyin",
				voice, "AnswerType", type);
		head.put("Last", m.s("Id"));
		return s.ok("发送成功");
	}
}
