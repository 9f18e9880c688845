// Part of the stand-in for the app's web service (WebSerWenWen.asmx); see WebService.
package com.example.link.stub;

import com.example.link.stub.WebService.Row;

import java.util.List;
import java.util.Objects;
import java.util.function.Function;

/** Accounts, profile, sign-in, experts, favourites, and the feedback / invitation / moderation forms. */
final class Users {
	static final String USER = "PhoneName Id Rid Name Images QQ Industry Area jianjie TeChang xiangji huiyuan Emil caifuzhi CreateDate Money ProblemsType";
	private final WebService s;

	Users(WebService s) {
		this.s = s;
		s.on("UserLoginInfo", p -> {
			Row u = p.s("phoneNumber").isEmpty() ? null : s.find("users", "PhoneName", p.s("phoneNumber"), "pwd", p.s("pwd"));
			return u == null ? s.no("用户名或密码错误") : one(u);
		});
		s.on("ThreeUserLoginInfo", p -> {
			if (p.s("keyName").isEmpty())
				return s.no("登录失败");
			Row u = s.find("users", "keyName", p.s("keyName"));
			if (u == null)
				u = member("keyName", p.s("keyName"), "Name", p.s("Name"));
			if (!p.s("Images").isBlank())
				u.put("Images", s.image(p.s("Images")));
			return one(u);
		});
		s.on("UserRegistration", p -> {
			if (s.find("users", "PhoneName", p.s("phoneNumber")) != null)
				return s.no("该手机号已注册");
			member("PhoneName", p.s("phoneNumber"), "pwd", p.s("pwd"), "Name", p.s("phoneNumber"));
			return s.ok("注册成功");
		});
		s.on("UpdateUser", p -> {
			Row u = s.user(p.s("nameId"));
			if (u == null)
				return s.no("用户不存在");
			for (String k : "Name QQ Industry Area jianjie TeChang xiangji Emil".split(" "))
				if (p.containsKey(k))
					u.put(k, p.s(k));
			if (!p.s("Images").isBlank())
				u.put("Images", s.image(p.s("Images")));
			return one(u);
		});
		s.on("UserInfo", p -> s.user(p.s("nameId")) == null ? s.no("用户不存在") : one(s.user(p.s("nameId"))));
		s.on("GetSignIn", p -> {
			Row u = s.user(p.s("nameId"));
			if (u == null)
				return s.no("请先登录");
			if (signed(u))
				return s.no("今天已签到");
			s.add("signins", "PersonalId", u.s("Id"), "date", WebService.today());
			s.points(u, 5);
			return s.ok("签到成功");
		});
		s.on("GetUpdatePwd", p -> {
			Row u = s.user(p.s("nameId"));
			if (u == null || p.s("pwd").isEmpty())
				return s.no("修改失败");
			u.put("pwd", p.s("pwd"));
			return s.ok("密码重置成功");
		});
		s.on("GetFanKui", p -> {
			s.add("feedback", "nameId", p.s("nameId"), "FanKui", p.s("FanKui"));
			return s.ok("已发送");
		});
		s.on("YaoQingZhuanJia", p -> {
			s.add("invites", "nameId", p.s("nameId"), "Name", p.s("Name"), "Phone", p.s("Phone"), "GongSiName", p.s("GongSiName"),
					"GongSiZhiWu", p.s("GongSiZhiWu"), "WenTi", p.s("WenTi"));
			return s.ok("邀请成功");
		});
		s.on("GetUgcInfo", p -> s.banned.stream().anyMatch(p.s("Content")::contains) ? s.no("请文明发言") : s.ok(""));

		s.on("ZhuanJiaInfo", p -> s.list(p, experts("")));
		s.on("ZhuanJiaInfoLike", p -> s.list(p, experts(p.s("ZhuanJia"))));

		store("GetShouCZhuanJia", "1");
		store("GetShouCRiBao", "0");
		store("GetShouCWenTi", "2");
		s.on("ShouChangUserInfo", p -> s.list(p, stored(p, "1", "users", this::row)));
		s.on("ShouChangWenTi", p -> s.list(p, stored(p, "2", "questions", s.questions::row)));
		s.on("ShouChangRibao", p -> s.list(p, stored(p, "0", "dailies", s.discover::daily)));
		s.on("GetDeleteShouChang", p -> {
			Row f = s.find("favourites", "PersonalId", p.s("nameId"), "Rid", p.s("Id"), "CollectionType", p.s("CollectionType"));
			if (f == null)
				return s.no("收藏不存在");
			s.t("favourites").remove(f);
			return s.ok("");
		});
	}

	private Row member(String... kv) {
		Row u = s.add("users", "huiyuan", "1", "caifuzhi", "0", "Money", "0", "ProblemsType", "1");
		return u.set(kv);
	}

	private boolean signed(Row u) {
		return s.find("signins", "PersonalId", u.s("Id"), "date", WebService.today()) != null;
	}

	Row row(Row u) {
		return u.pick(USER).set("QianDao", signed(u) ? "1" : "0");
	}

	private String one(Row u) {
		return s.rows(List.of(row(u)));
	}

	private List<Row> experts(String text) {
		return s.where("users", u -> u.is("ProblemsType", "0")
				&& (u.s("Name") + "\n" + u.s("Industry") + "\n" + u.s("TeChang") + "\n" + u.s("jianjie")).contains(text))
				.stream().map(this::row).toList();
	}

	private void store(String api, String type) {
		s.on(api, p -> {
			if (s.user(p.s("PersonalId")) == null)
				return s.no("请先登录");
			if (s.find("favourites", "PersonalId", p.s("PersonalId"), "Rid", p.s("Rid"), "CollectionType", type) != null)
				return s.no("已收藏");
			s.add("favourites", "PersonalId", p.s("PersonalId"), "Rid", p.s("Rid"), "CollectionType", type);
			return s.ok("收藏成功");
		});
	}

	private List<Row> stored(Row p, String type, String table, Function<Row, Row> row) {
		return WebService.rev(s.where("favourites", f -> f.is("PersonalId", p.s("nameId")) && f.is("CollectionType", type))).stream()
				.map(f -> s.find(table, "Id", f.s("Rid"))).filter(Objects::nonNull).map(row).toList();
	}
}
