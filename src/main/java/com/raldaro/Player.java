/*
 * Holds one player's stats, currencies and profile text as plain fields with get and set pairs; no
 * method checks, derives or links any value. Being Serializable, every one of these private fields
 * is written by Java serialization, and a new Player starts with every number at 0 and every
 * string at null.
 */
package com.raldaro;

import java.io.Serializable;

/**
 * プレイヤーの状態
 */
public class Player implements Serializable {
	/**
	 * No serialVersionUID is declared, so the runtime computes one from the class shape; adding,
	 * removing or retyping a field changes it, and streams written before the change then fail to
	 * deserialize.
	 */
	private int			money;			// 所持金
	private int			points;			// ポイント
	private int			level;			// レベル値
	private int			grace;			// 上品度
	private int			strength;		// 力
	private int			agility;		// 素早さ
	private int			charm;			// 魅力
	private int			stamina;		// 体力
	private int			morale;			// 士気
	private int			wisdom;			// 知恵
	private int			health;			// 健康
	private int			fame;			// 知名度
	private int			karma;			// カルマ
	/**
	 * The four text fields stay null until their setters run, and the setters store null or empty
	 * strings just as they are given.
	 */
	private String		name;			// プレイヤー名
	private String		nickname;		// 二つ名
	private String		title;			// 称号
	private String		comment;		// コメント
	/**
	 * gold, gems, tickets, coins and bonus are separate counters; nothing in this class ties them
	 * to money or points.
	 */
	private int			gold;			// ゴールド
	private int			gems;			// ジェム
	private int			tickets;		// チケット
	private int			coins;			// コイン
	private int			bonus;			// ボーナス
	/**
	 * A plain int, not the Rank enum that QuestManager uses for quest grades.
	 */
	private int			rank;			// 階級
	
	//<editor-fold defaultstate="collapsed" desc="Getter/Setter">
        public int getMoney() {
                return money;
        }

        /**
         * Stored exactly as given with no bounds, so a negative value, or one that wrapped past
         * Integer.MAX_VALUE in the caller, is kept; every int setter here behaves the same way.
         */
        public void setMoney(int money) {
                this.money = money;
        }

        public int getPoints() {
                return points;
        }

        public void setPoints(int points) {
                this.points = points;
        }

        public int getLevel() {
                return level;
        }

        public void setLevel(int level) {
                this.level = level;
        }

        public int getCharm() {
                return charm;
        }

        public void setCharm(int charm) {
                this.charm = charm;
        }

        public int getStamina() {
                return stamina;
        }

        public void setStamina(int stamina) {
                this.stamina = stamina;
        }

        public int getMorale() {
                return morale;
        }

        public void setMorale(int morale) {
                this.morale = morale;
        }

        public int getWisdom() {
                return wisdom;
        }

        public void setWisdom(int wisdom) {
                this.wisdom = wisdom;
        }

        public int getGrace() {
                return grace;
        }

        public void setGrace(int grace) {
                this.grace = grace;
        }

        public int getStrength() {
                return strength;
        }

        public void setStrength(int strength) {
                this.strength = strength;
        }

        public int getAgility() {
                return agility;
        }

        public void setAgility(int agility) {
                this.agility = agility;
        }

        public int getHealth() {
                return health;
        }

        public void setHealth(int health) {
                this.health = health;
        }

        public int getFame() {
                return fame;
        }

        public void setFame(int fame) {
                this.fame = fame;
        }

        public int getKarma() {
                return karma;
        }

        public void setKarma(int karma) {
                this.karma = karma;
        }

        public String getName() {
                return name;
        }

        public void setName(String name) {
                this.name = name;
        }

        public String getNickname() {
                return nickname;
        }

        public void setNickname(String nickname) {
                this.nickname = nickname;
        }

        public String getTitle() {
                return title;
        }

        public void setTitle(String title) {
                this.title = title;
        }

        public String getComment() {
                return comment;
        }

        public void setComment(String comment) {
                this.comment = comment;
        }

	public void setRank(int rank) {
		this.rank = rank;
	}

        public int getGold() {
                return gold;
        }

        public void setGold(int gold) {
                this.gold = gold;
        }

        public int getGems() {
                return gems;
        }

        public void setGems(int gems) {
                this.gems = gems;
        }

        public int getTickets() {
                return tickets;
        }

        public void setTickets(int tickets) {
                this.tickets = tickets;
        }

        public int getCoins() {
                return coins;
        }

        public void setCoins(int coins) {
                this.coins = coins;
        }

        public int getBonus() {
                return bonus;
        }

        public void setBonus(int bonus) {
                this.bonus = bonus;
        }
	//</editor-fold>
}
