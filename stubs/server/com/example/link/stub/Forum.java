// Part of the stand-in for the app's web service (WebSerWenWen.asmx); see WebService.
package com.example.link.stub;

import static com.example.link.stub.WebService.rev;

import com.example.link.stub.WebService.Row;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.stream.Collectors;

/** Forum posts (帖子) and their numbered reply floors. */
final class Forum {
	private final WebService s;

	Forum(WebService s) {
		this.s = s;
		s.on("GetTieZiAll", p -> s.list(p, rev(s.t("posts")).stream().map(this::post).toList()));
		s.on("GetTieZi", p -> s.list(p, rev(s.where("posts", t -> t.is("PersonalId", p.s("nameId")))).stream().map(this::post).toList()));
		s.on("GetMyTieZiID", p -> s.list(p, rev(s.where("floors", f -> f.is("PersonalId", p.s("nameId")))).stream().map(f -> f.s("TieZiId"))
				.collect(Collectors.toCollection(LinkedHashSet::new)).stream().map(id -> post(s.find("posts", "Id", id))).toList()));
		s.on("GetAddTieZi", p -> {
			Row u = s.user(p.s("nameId"));
			if (u == null)
				return s.no("请先登录");
			s.add("posts", "PersonalId", u.s("Id"), "Name", p.s("Name"), "TieZiXiangQing", p.s("TieZiXiangQing"),
					"images", s.image(p.s("Images")));
			return s.ok("发表成功");
		});
		s.on("GetTieZiID", p -> {
			List<Row> floors = s.where("floors", f -> f.is("TieZiId", p.s("TieZiId")));
			return s.list(p, floors.stream().map(f -> {
				Row u = s.who(f.s("PersonalId"));
				return f.pick("Id HuFuTieZi images LiuCheng AnswerLiuCeng CreateDate").set("Name", u.s("Name"), "myImages", u.s("Images"),
						"counts", "" + floors.size());
			}).toList());
		});
		s.on("GetTieAnswer", p -> {
			Row post = s.find("posts", "Id", p.s("TieZhiId"));
			if (s.user(p.s("nameId")) == null || post == null)
				return s.no("回复失败");
			int floor = s.where("floors", f -> f.is("TieZiId", post.s("Id"))).size() + 1;
			s.add("floors", "TieZiId", post.s("Id"), "PersonalId", p.s("nameId"), "HuFuTieZi", p.s("HuFuTieZi"), "images",
					s.image(p.s("Images")), "LiuCheng", "" + floor, "AnswerLiuCeng", p.s("LouCeng").isEmpty() ? "0" : p.s("LouCeng"));
			return s.ok("回复成功");
		});
	}

	private Row post(Row t) {
		Row u = s.who(t.s("PersonalId"));
		return t.pick("Id PersonalId Name TieZiXiangQing CreateDate images").set("PersonalName", u.s("Name"), "myImages", u.s("Images"), "LouCeng",
				"" + s.where("floors", f -> f.is("TieZiId", t.s("Id"))).size());
	}
}
