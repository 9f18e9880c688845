// Part of the stand-in for the app's web service (WebSerWenWen.asmx); see WebService.
package com.example.link.stub;

import static com.example.link.stub.WebService.rev;

import com.example.link.stub.WebService.Row;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** Daily news with comments and likes, meetups with sign-ups, crowdfunding with joins and messages. */
final class Discover {
	private final WebService s;

	Discover(WebService s) {
		this.s = s;
		s.on("RibaoInfo", p -> s.list(p, rev(s.t("dailies")).stream().map(this::daily).toList()));
		s.on("GetDisplayRibao", p -> s.rows(rev(s.where("dailies", d -> d.is("featured", "1"))).stream().map(this::daily).toList()));
		s.on("GetDescribe", p -> WebService.html(describe(p.s("RiBaoDescribe"))));
		s.on("RibaoInfoId", p -> {
			String id = p.s("RibaoId");
			List<Row> page = WebService.page(p, rev(s.where("comments", c -> c.is("RibaoId", id))).stream().map(c -> {
				Row u = s.who(c.s("PersonalId"));
				return c.pick("Id PersonalId PingLunComment CreateDate").set("Name", u.s("Name"), "Images", u.s("Images"), "huiyuan", u.s("huiyuan"));
			}).toList());
			if (p.n("pageIndex") > 1)
				return s.rows(page);
			String liked = s.find("likes", "RibaoId", id, "PersonalId", p.s("nameId")) == null ? "0" : "1";
			return s.json(Map.of("T1", List.of(Map.of("ZanType", liked, "counts", "" + s.where("likes", l -> l.is("RibaoId", id)).size()))),
					Map.of("T2", page));
		});
		s.on("RiBaoZhan", p -> {
			if (s.find("likes", "RibaoId", p.s("RibaoId"), "PersonalId", p.s("nameId")) != null)
				return s.no("已赞过");
			s.add("likes", "RibaoId", p.s("RibaoId"), "PersonalId", p.s("nameId"));
			return s.ok("");
		});
		s.on("GetAddPingLun", p -> {
			s.add("comments", "RibaoId", p.s("RibaoId"), "PersonalId", p.s("nameId"), "PingLunComment", p.s("Comment"));
			return s.ok("评论成功");
		});

		s.on("GetDisplayQuMeng", p -> meetups(p, m -> m.is("featured", "1"), true));
		s.on("PastHuoDongPaiQi", p -> meetups(p, m -> !past(m), true));
		s.on("PastHuoDongYiWang", p -> meetups(p, this::past, false));
		s.on("YiBaoMingQuMeng", p -> s.list(p, rev(s.where("signups", j -> j.is("NameId", p.s("nameId")))).stream()
				.map(j -> meetup(s.find("meetups", "Id", j.s("Rid")), p.s("nameId"))).toList()));
		s.on("QuMengBaoMing", p -> {
			Row m = s.find("meetups", "Id", p.s("Rid"));
			if (s.user(p.s("NameId")) == null || m == null)
				return s.no("报名失败");
			if (s.find("signups", "NameId", p.s("NameId"), "Rid", m.s("Id")) != null)
				return s.no("已报名");
			if (!open(m))
				return s.no("报名已截止");
			s.add("signups", "NameId", p.s("NameId"), "Rid", m.s("Id"), "Name", p.s("Name"), "Sex", p.s("Sex"), "Phone", p.s("Phone"),
					"GongShiName", p.s("GongShiName"), "HangYe", p.s("HangYe"), "GuiMo", p.s("GuiMo"), "ZhiWu", p.s("ZhiWu"), "WenTi",
					p.s("WenTi"), "Email", p.s("Email"));
			return s.ok("报名成功");
		});

		s.on("ZhongChouLeiXing", p -> s.rows(s.t("crowdTypes").stream().map(t -> t.pick("Keyword Name")).toList()));
		s.on("ZhongChouInfo", p -> s.list(p, crowds(p, c -> c.is("LeiXing", p.s("LeiXing")))));
		s.on("GetDisplayZhongChou", p -> s.rows(crowds(p, c -> c.is("featured", "1"))));
		s.on("YiBaoMingZhongChou", p -> s.list(p, rev(s.where("joins", j -> j.is("NameId", p.s("nameId")))).stream()
				.map(j -> crowd(s.find("crowds", "Id", j.s("Rid")), p.s("nameId"))).toList()));
		s.on("AddHuoDong", p -> {
			Row c = s.find("crowds", "Id", p.s("Rid"));
			if (s.user(p.s("NameId")) == null || c == null)
				return s.no("加入失败");
			if (s.find("joins", "NameId", p.s("NameId"), "Rid", c.s("Id")) != null)
				return s.no("已加入");
			double money = Double.parseDouble(c.s("Money")), raised = Double.parseDouble(c.s("CurrentMoney")) + money / c.n("ZhongPeople");
			if (raised > money + 0.001)
				return s.no("名额已满");
			c.put("CurrentMoney", raised == Math.rint(raised) ? "" + (long) raised : String.format("%.2f", raised));
			s.add("joins", "NameId", p.s("NameId"), "Rid", c.s("Id"), "Name", p.s("Name"), "phone", p.s("phone"), "GongShiName",
					p.s("GongShiName"), "Address", p.s("Address"));
			return s.ok("加入成功");
		});
		s.on("ZhongChouLiuYan", p -> s.list(p, rev(s.where("words", w -> w.is("HuoDongId", p.s("HuoDongId")))).stream().map(w -> {
			Row u = s.who(w.s("nameId"));
			return w.pick("LiuYan CreateDate").set("Name", u.s("Name"), "huiyuan", u.s("huiyuan"), "Images", u.s("Images"));
		}).toList()));
		s.on("AddZhongChouLiuYan", p -> {
			if (s.user(p.s("nameId")) == null || p.s("LiuYan").isBlank())
				return s.no("留言失败");
			s.add("words", "HuoDongId", p.s("HuoDongId"), "nameId", p.s("nameId"), "LiuYan", p.s("LiuYan"));
			return s.ok("留言成功");
		});
	}

	Row daily(Row d) {
		return d.pick("Id RiBaoTitle RiBaoDescribe images CreateDate RiBaoType").set("SharingLinks", s.url() + "/daily?Id=" + d.s("Id"));
	}

	/** A stored rich body for this describe text, else the text itself as HTML. */
	String describe(String text) {
		for (String table : List.of("dailies", "meetups", "crowds"))
			for (Row r : s.t(table))
				if (!r.s("bodyHtml").isEmpty() && r.containsValue(text))
					return r.s("bodyHtml");
		return WebService.esc(text).replace("\n", "<br>");
	}

	private boolean past(Row m) {
		return m.s("ActivitiesDate").compareTo(WebService.now()) < 0;
	}

	private boolean open(Row m) {
		return !past(m) && !m.is("open", "0");
	}

	private String meetups(Row p, Predicate<Row> f, boolean soonestFirst) {
		Comparator<Row> byDate = Comparator.comparing(m -> m.s("ActivitiesDate"));
		return s.list(p, s.where("meetups", f).stream().sorted(soonestFirst ? byDate : byDate.reversed()).map(m -> meetup(m, p.s("nameId"))).toList());
	}

	private Row meetup(Row m, String user) {
		boolean joined = s.find("signups", "NameId", user, "Rid", m.s("Id")) != null;
		return m.pick("Id Name CreateDate ActivitiesJieshao Promoters Address ActivitiesDate Images").set("BaoMingType",
				open(m) && !joined ? "1" : "0", "JinXingType", past(m) ? "1" : "0");
	}

	private List<Row> crowds(Row p, Predicate<Row> f) {
		return rev(s.where("crowds", f)).stream().map(c -> crowd(c, p.s("nameId"))).toList();
	}

	private Row crowd(Row c, String user) {
		return c.pick("Id Name Promoters ZhongPeople ActivitiesJieshao Money CurrentMoney CreateDate Images").set("JiaRuType",
				s.find("joins", "NameId", user, "Rid", c.s("Id")) == null ? "0" : "1");
	}
}
