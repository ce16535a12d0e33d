-- The user-tables database bundled with the game (data/userTables.mp3, a SQLite file).
-- Build it with:  rm -f userTables.mp3 && sqlite3 userTables.mp3 < userTables.sql   (in src/main/assets/data)
-- Android copies it to userTables1.sqlite (UserDataTablesDbHelper, database version 1). It holds
-- the player's own tables (GenericDbHelper.getUserDbClasses) and starts empty.
PRAGMA page_size = 1024;
PRAGMA user_version = 1;
BEGIN TRANSACTION;
CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US');
INSERT INTO android_metadata VALUES ('en_US');
CREATE TABLE `pending_downloads` (`download_id` INTEGER PRIMARY KEY AUTOINCREMENT, `subFolderName` VARCHAR, `finalFileName` VARCHAR, `urlTail` VARCHAR, `downloadAttempts` INTEGER, `updateTime` BIGINT, `minLevel` INTEGER);
CREATE UNIQUE INDEX `pending_downloads_urlTail_idx` ON `pending_downloads` ( `urlTail` );
CREATE TABLE `plan_purchase_transactions` (`product_id` VARCHAR, `developer_payload` VARCHAR, `order_id` VARCHAR, `is_processed` BOOLEAN, `is_consumed` BOOLEAN, `package_name` VARCHAR, `purchase_token` VARCHAR, `notification_id` VARCHAR, `purchase_time` BIGINT, `nonce` BIGINT, PRIMARY KEY (`order_id`));
COMMIT;
