// Part of the stand-in for the app's web service (WebSerWenWen.asmx); see WebService.
package com.example.link.stub;

import static com.example.link.stub.WebService.rev;

import com.example.link.stub.WebService.Row;

import java.util.List;
import java.util.Map;

/** The wealth-points shop (财富商城) with exchanges, and the task rules (任务) with claims and trial tickets. */
final class Shop {
	/** Task LeixType -> the table whose rows by the user (PersonalId) count towards Additional; other types are done at once. */
	private static final Map<String, String> COUNTED = Map.of("签到", "signins", "提问", "questions", "回答", "answers", "发帖", "posts");
	private final WebService s;

	Shop(WebService s) {
		this.s = s;
		s.on("GetCaifuInfo", p -> s.list(p, s.t("goods").stream().map(g -> g.pick("Id MallTitle Mall images MallNumber MallChange CaiFu CreateDate")).toList()));
		s.on("GetCaifuDH", p -> {
			Row u = s.user(p.s("nameId")), g = s.find("goods", "Id", p.s("Mallid"));
			if (u == null || g == null)
				return s.no("兑换失败");
			if (g.n("MallNumber") <= 0)
				return s.no("库存不足");
			if (u.n("caifuzhi") < g.n("CaiFu"))
				return s.no("财富值不足");
			s.points(u, -g.n("CaiFu"));
			g.put("MallNumber", "" + (g.n("MallNumber") - 1));
			g.put("MallChange", "" + (g.n("MallChange") + 1));
			s.add("exchanges", "nameId", u.s("Id"), "Mallid", g.s("Id"));
			return s.ok("已换出");
		});
		s.on("MyShangPin", p -> s.list(p, rev(s.where("exchanges", e -> e.is("nameId", p.s("nameId")))).stream()
				.map(e -> s.find("goods", "Id", e.s("Mallid")).pick("MallTitle Mall images CaiFu").set("Id", e.s("Id"), "CreateDate", e.s("CreateDate")))
				.toList()));

		s.on("MyRuleInfo", p -> {
			Row u = s.user(p.s("nameId"));
			return s.rows(u == null ? List.of() : s.t("rules").stream().map(r -> {
				Row task = task(u, r);
				return r.pick("Additional RuleId Name FenShu RuleType LeixType MiaoShu").set("LingQuType", task.s("LingQuType"), "WanChengType",
						state(u, r, task), "MyRuleId", task.s("Id"));
			}).toList());
		});
		s.on("GetLingQuJiFen", p -> claim(p, false));
		s.on("GetTiyanquan", p -> claim(p, true));
	}

	private Row task(Row u, Row rule) {
		Row t = s.find("usertasks", "PersonalId", u.s("Id"), "RuleId", rule.s("RuleId"));
		return t != null ? t : s.add("usertasks", "PersonalId", u.s("Id"), "RuleId", rule.s("RuleId"), "LingQuType", "0");
	}

	/** WanChengType: "1" done and claimable, "2" claimed, "0" not done yet. */
	private String state(Row u, Row rule, Row task) {
		if (task.is("LingQuType", "1"))
			return "2";
		String table = COUNTED.get(rule.s("LeixType"));
		return table == null || s.where(table, r -> r.is("PersonalId", u.s("Id"))).size() >= rule.n("Additional") ? "1" : "0";
	}

	/** Marks the task claimed: a trial-ticket task (RuleType 17) stores the form, the others pay FenShu. */
	private String claim(Row p, boolean ticket) {
		Row u = s.user(p.s("nameId")), rule = s.find("rules", "RuleId", p.s("RuleId"));
		if (u == null || rule == null || ticket != rule.is("RuleType", "17") || !state(u, rule, task(u, rule)).equals("1"))
			return s.no("未达成");
		task(u, rule).put("LingQuType", "1");
		if (ticket)
			s.add("tickets", "nameId", u.s("Id"), "Name", p.s("Name"), "phone", p.s("phone"), "GongsiName", p.s("GongsiName"),
					"GongsiZhiwu", p.s("GongsiZhiwu"), "Address", p.s("Address"), "RuleId", p.s("RuleId"), "MyRuleId", p.s("MyRuleId"));
		else
			s.points(u, rule.n("FenShu"));
		return s.ok("领取成功");
	}
}
