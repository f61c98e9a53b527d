#!/usr/bin/env bash
# Installs MariaDB from Debian's packages where it is missing, starts it on this machine and
# creates the database and user that Main.initConfig's defaults name.
set -e
if ! command -v mariadbd >/dev/null 2>&1; then
	apt-get update -qq
	DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
if ! mariadb-admin ping >/dev/null 2>&1; then
	mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
	(mariadbd --user=mysql --bind-address=127.0.0.1 --port=3306 >/tmp/mariadb.log 2>&1 &)
	for i in $(seq 60); do mariadb-admin ping >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb -e "CREATE DATABASE IF NOT EXISTS datenbank;
CREATE USER IF NOT EXISTS 'benutzer'@'localhost' IDENTIFIED BY 'passwort';
CREATE USER IF NOT EXISTS 'benutzer'@'127.0.0.1' IDENTIFIED BY 'passwort';
GRANT ALL ON datenbank.* TO 'benutzer'@'localhost', 'benutzer'@'127.0.0.1';"
