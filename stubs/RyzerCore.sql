-- Plain stand-in of the network core's database RyzerCore, which belongs to another program:
-- the two tables that the ClanSystem reads, a player's rank and a player's coins.
CREATE DATABASE IF NOT EXISTS RyzerCore;
CREATE TABLE IF NOT EXISTS RyzerCore.PlayerPerms(playername varchar(32) NOT NULL PRIMARY KEY, rankname varchar(32) NOT NULL);
CREATE TABLE IF NOT EXISTS RyzerCore.Coins(playername varchar(32) NOT NULL PRIMARY KEY, coins integer NOT NULL);
