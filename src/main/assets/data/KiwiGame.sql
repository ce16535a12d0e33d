-- The game database bundled with the game (data/KiwiGame.mp3, a SQLite file), in readable form.
-- Build it with:  rm -f KiwiGame.mp3 && sqlite3 KiwiGame.mp3 < KiwiGame.sql   (in src/main/assets/data)
-- Android copies it to brightwood45.sqlite (GameDbHelper, database version 45); the desktop start
-- copies it to its data folder and adds the user tables (userTables.sql) to the same file.
-- Tables: one per ORMLite entity class, columns as its @DatabaseField annotations give them.
-- Rows: the fewest that let the start and each player-facing job run. hash_verifier is the md5 of
-- the row's getMD5HashString() (VerifiableDaoEnabled), set in the last section.
PRAGMA page_size = 1024;
PRAGMA user_version = 45;
BEGIN TRANSACTION;
CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US');
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE `bingos` (`bingo_id` INTEGER, `name` VARCHAR, `desc` VARCHAR, `rounds` INTEGER, `tickets_shown` INTEGER, `play_time` INTEGER, `round_interval` INTEGER, `ticket_cost_amount` INTEGER, `ticket_cost_resource` VARCHAR, `nums` VARCHAR, `purchase_start_time` VARCHAR, `round_start_time` VARCHAR, PRIMARY KEY (`bingo_id`));
CREATE TABLE `asset_craftitems` (`id` INTEGER, `asset_id` VARCHAR, `craftitem_id` VARCHAR, `asset_level` INTEGER, `version` INTEGER, PRIMARY KEY (`id`));
CREATE TABLE `craftitems` (`craftitem_id` VARCHAR, `item` VARCHAR, `craft_duration` INTEGER, `req_item1` VARCHAR, `req_item1_quantity` INTEGER, `req_item2` VARCHAR, `req_item2_quantity` INTEGER, `req_item3` VARCHAR, `req_item3_quantity` INTEGER, `quantity` INTEGER DEFAULT 1, PRIMARY KEY (`craftitem_id`));
CREATE TABLE `achievements` (`achievement_id` INTEGER, `google_achievement_id` VARCHAR, `action_key` VARCHAR, `target` VARCHAR, `action` VARCHAR, `incremental` BOOLEAN, `rank` INTEGER, `version` INTEGER, PRIMARY KEY (`achievement_id`));
CREATE TABLE `activities` (`activity_id` VARCHAR, `name` VARCHAR, `description` VARCHAR, `helper_action` VARCHAR, `helper_position` VARCHAR, `is_auto` BOOLEAN, `is_limited_harvest` BOOLEAN, `version` INTEGER, PRIMARY KEY (`activity_id`));
CREATE TABLE `assets` (`asset_sub_category_id` VARCHAR, `bundle_id` VARCHAR, `asset_id` VARCHAR, `name` VARCHAR, `description` VARCHAR, `asset_category_id` VARCHAR, `min_level` INTEGER, `max_instances` INTEGER, `num_tiles_x` INTEGER, `num_tiles_y` INTEGER, `can_flip` BOOLEAN, `expiry_time` BIGINT, `display_order` INTEGER, `max_regenerate_count` INTEGER, `is_premium` BOOLEAN, `material` VARCHAR, `sale_discount` INTEGER, `tile_type` VARCHAR, `flags` INTEGER, `imageZipMd5` VARCHAR, `max_allowed` INTEGER, `expired` INTEGER, `marketImageMd5` VARCHAR, `hash_verifier` VARCHAR, PRIMARY KEY (`asset_id`));
CREATE TABLE `asset_categories` (`asset_category_id` VARCHAR, `name` VARCHAR, `description` VARCHAR, `display_order` INTEGER, `main_resource` VARCHAR, `speedup_resource` VARCHAR, `hide_in_market` BOOLEAN, `single_asset` BOOLEAN, `walkable` BOOLEAN, `actor_class` VARCHAR, `version` INTEGER, PRIMARY KEY (`asset_category_id`));
CREATE TABLE `asset_citizens` (`asset_citizen_id` VARCHAR, `asset_id` VARCHAR, `citizen_id` VARCHAR, `version` INTEGER, PRIMARY KEY (`asset_citizen_id`));
CREATE TABLE `asset_costs` (`asset_cost_id` INTEGER, `asset_id` VARCHAR, `resource_id` VARCHAR, `quantity` INTEGER, `version` INTEGER, `hash_verifier` VARCHAR, PRIMARY KEY (`asset_cost_id`));
CREATE TABLE `asset_properties` (`asset_property_id` INTEGER, `asset_id` VARCHAR, `level` INTEGER, `name` VARCHAR, `value` VARCHAR, `version` INTEGER, `hash_verifier` VARCHAR, PRIMARY KEY (`asset_property_id`));
CREATE TABLE `asset_states` (`asset_state_id` INTEGER, `activity_id` VARCHAR, `next_id` INTEGER, `name` VARCHAR, `asset_id` VARCHAR, `width` SMALLINT, `height` SMALLINT, `state` VARCHAR, `activity_duration` INTEGER, PRIMARY KEY (`asset_state_id`));
CREATE INDEX `asset_states_asset_idx` ON `asset_states` ( `asset_id` );
CREATE TABLE `asset_state_collectables` (`asset_state_collectable_id` INTEGER, `asset_state_id` INTEGER, `level` INTEGER, `collectable_id` VARCHAR, `quantity` INTEGER, `version` INTEGER, `hash_verifier` VARCHAR, PRIMARY KEY (`asset_state_collectable_id`));
CREATE INDEX `asset_state_collectables_asset_state_id_idx` ON `asset_state_collectables` ( `asset_state_id` );
CREATE TABLE `asset_state_costs` (`asset_state_cost_id` INTEGER, `asset_state_id` INTEGER, `level` INTEGER, `resource_id` VARCHAR, `quantity` INTEGER, `version` INTEGER, `hash_verifier` VARCHAR, PRIMARY KEY (`asset_state_cost_id`));
CREATE TABLE `asset_state_properties` (`asset_state_property_id` INTEGER, `asset_state_id` INTEGER, `level` INTEGER, `name` VARCHAR, `value` VARCHAR, `version` INTEGER, `hash_verifier` VARCHAR, PRIMARY KEY (`asset_state_property_id`));
CREATE TABLE `asset_state_rewards` (`asset_state_reward_id` INTEGER, `asset_state_id` INTEGER, `level` INTEGER, `resource_id` VARCHAR, `quantity` INTEGER, `probability` FLOAT, `version` INTEGER, `hash_verifier` VARCHAR, PRIMARY KEY (`asset_state_reward_id`));
CREATE TABLE `asset_state_reward_collectables` (`asset_state_reward_collectable_id` INTEGER, `asset_state_id` INTEGER, `level` INTEGER, `collectable` VARCHAR, `quantity` INTEGER, `probability` FLOAT, `version` INTEGER, `hash_verifier` VARCHAR, PRIMARY KEY (`asset_state_reward_collectable_id`));
CREATE TABLE `asset_sub_categories` (`asset_sub_category_id` VARCHAR, `name` VARCHAR, `asset_category_id` VARCHAR, `display_order` INTEGER, `hide_in_market` BOOLEAN, `version` INTEGER, PRIMARY KEY (`asset_sub_category_id`));
CREATE TABLE `auto_generation_probabilities` (`auto_generation_probability_id` INTEGER, `asset_id` VARCHAR, `probability` DOUBLE PRECISION, `auto_generation_time_interval` INTEGER, `available_space_fraction_inverse` INTEGER, `version` INTEGER, PRIMARY KEY (`auto_generation_probability_id`));
CREATE TABLE `challenge_grottos` (`challenge_grottoid` VARCHAR, `start_grottoid` INTEGER, `end_grottoid` INTEGER, `version` INTEGER, PRIMARY KEY (`challenge_grottoid`));
CREATE TABLE `challenge_rewards` (`challenge_reward_id` VARCHAR, `challengeid` VARCHAR, `start_rank` BIGINT, `end_rank` BIGINT, `reward` VARCHAR, `amount` INTEGER, `duration` INTEGER, `grade` INTEGER, `user_rating` INTEGER, `version` INTEGER, PRIMARY KEY (`challenge_reward_id`));
CREATE TABLE `citizens` (`citizen_id` VARCHAR, `name` VARCHAR, `num_tiles_x` INTEGER, `num_tiles_y` INTEGER, `imageZipMd5` VARCHAR, `version` INTEGER, PRIMARY KEY (`citizen_id`));
CREATE TABLE `collectables` (`collectable_id` VARCHAR, `name` VARCHAR, `description` VARCHAR, `imageZipMd5` VARCHAR, `display_order` INTEGER, `exchange_count` INTEGER, `max_count` INTEGER, `grade` INTEGER, `adjusted_minute_cost` INTEGER, `bundle_id` VARCHAR, `trade_unlock_level` INTEGER, `trade_probability` INTEGER, `source_asset` VARCHAR, PRIMARY KEY (`collectable_id`));
CREATE TABLE `content_bundles` (`content_bundle_id` VARCHAR, `name` VARCHAR, `start_time` BIGINT, `end_time` BIGINT, `version` INTEGER, PRIMARY KEY (`content_bundle_id`));
CREATE TABLE `daily_bonus_items` (`daily_bonus_item_id` INTEGER, `day` INTEGER, `resource` VARCHAR, `quantity` INTEGER, `version` INTEGER, `hash_verifier` VARCHAR, PRIMARY KEY (`daily_bonus_item_id`));
CREATE TABLE `daily_news_items` (`daily_news_item_id` VARCHAR, `asset_id` VARCHAR, `expiry_time` BIGINT, `version` INTEGER, PRIMARY KEY (`daily_news_item_id`));
CREATE TABLE `resources` (`resource_id` VARCHAR, `name` VARCHAR, `description` VARCHAR, `version` INTEGER, PRIMARY KEY (`resource_id`));
CREATE TABLE `downloads` (`download_id` INTEGER, `version` BIGINT, `sub_folder_name` VARCHAR, `final_file_name` VARCHAR, `url_tail` VARCHAR, `min_level` INTEGER, PRIMARY KEY (`download_id`));
CREATE INDEX `downloads_version_idx` ON `downloads` ( `version` );
CREATE TABLE `feature_meta_data` (`feature_meta_data_id` INTEGER, `feature_type` VARCHAR, `feature_identifier` INTEGER, `feature_sub_type` VARCHAR, `value` VARCHAR, `version` INTEGER, PRIMARY KEY (`feature_meta_data_id`));
CREATE TABLE `feature_rewards` (`feature_reward_id` INTEGER, `feature_type` VARCHAR, `reward_type` VARCHAR, `reward` VARCHAR, `quantity` INTEGER, `probability` FLOAT, `imagename` VARCHAR, `version` INTEGER, `hash_verifier` VARCHAR, PRIMARY KEY (`feature_reward_id`));
CREATE TABLE `featured_assets` (`featured_asset_id` INTEGER, `asset_id` VARCHAR, `display_order` INTEGER, `version` INTEGER, PRIMARY KEY (`featured_asset_id`));
CREATE TABLE `features_and_sales` (`features_and_sale_id` INTEGER, `feature_name` VARCHAR, `priority` INTEGER, `start_time` VARCHAR, `end_time` VARCHAR, `delta_duration` FLOAT, `level_trigger_offset_duration` FLOAT, `cost` VARCHAR, `quest` VARCHAR, `reward` VARCHAR, `min_level` INTEGER, `trigger_level` VARCHAR, `app_version` VARCHAR, `install_before_time` VARCHAR, `install_after_time` VARCHAR, `extra_info` VARCHAR, `extra_info_2` VARCHAR, `notification_enabled` VARCHAR, `notification_delay` INTEGER, `notification_title` VARCHAR, `notification_string` VARCHAR, `is_payer` INTEGER, `activate_for_both` INTEGER, `supported_location` VARCHAR, `is_flash_sale` INTEGER, `name` VARCHAR, `desc` VARCHAR, `generic` VARCHAR, PRIMARY KEY (`features_and_sale_id`));
CREATE TABLE `game_params` (`game_param_id` VARCHAR, `unit` VARCHAR, `value` VARCHAR, `version` INTEGER, `hash_verifier` VARCHAR, PRIMARY KEY (`game_param_id`));
CREATE TABLE `grottos` (`grotto_id` INTEGER, `name` VARCHAR, `version` INTEGER, PRIMARY KEY (`grotto_id`));
CREATE TABLE `grotto_levels` (`grotto_level_id` INTEGER, `grotto_id` INTEGER, `size` INTEGER, `base_pattern_count` INTEGER, `pattern_probabilities` VARCHAR, `extra_pattern_probability` FLOAT, `required_patterns` INTEGER, `available_patterns` VARCHAR, `patterns` VARCHAR, `level` INTEGER, `completion_multiplier` FLOAT, `completion_bonus` INTEGER, `energy_cost` INTEGER, `name` VARCHAR, `attempts` INTEGER, PRIMARY KEY (`grotto_level_id`));
CREATE TABLE `grotto_shop_items` (`grotto_shop_item_id` VARCHAR, `name` VARCHAR, `display_text` VARCHAR, `cost_type` VARCHAR, `cost_quantity` VARCHAR, `reward_type` VARCHAR, `reward_quantity` FLOAT, `duration` INTEGER, PRIMARY KEY (`grotto_shop_item_id`));
CREATE TABLE `helpers` (`helper_id` VARCHAR, `name` VARCHAR, `min_level` INTEGER, `num_tiles_x` INTEGER, `num_tiles_y` INTEGER, `imageZipMd5` VARCHAR, PRIMARY KEY (`helper_id`));
CREATE TABLE `item_costs` (`item_cost_id` VARCHAR, `itemid` VARCHAR, `cost_item_name` VARCHAR, `quantity` INTEGER, `version` INTEGER, PRIMARY KEY (`item_cost_id`));
CREATE TABLE `item_dependencies` (`item_dependency_id` VARCHAR, `itemid` VARCHAR, `dependency_type` VARCHAR, `dependency_id` VARCHAR, `quantity` INTEGER, `version` INTEGER, PRIMARY KEY (`item_dependency_id`));
CREATE TABLE `item_rewards` (`item_reward_id` VARCHAR, `itemid` VARCHAR, `item_reward_name` VARCHAR, `item_quantity` INTEGER, `reward_addition_factor` INTEGER, `version` INTEGER, PRIMARY KEY (`item_reward_id`));
CREATE TABLE `levels` (`level_id` INTEGER, `resource_id` VARCHAR, `level` INTEGER, `min_quantity` INTEGER, `max_house_count` INTEGER, `level_announcer` VARCHAR, `version` INTEGER, `hash_verifier` VARCHAR, PRIMARY KEY (`level_id`));
CREATE TABLE `level_rewards` (`level_reward_id` INTEGER, `level_id` INTEGER, `resource_id` VARCHAR, `quantity` INTEGER, `version` INTEGER, `hash_verifier` VARCHAR, PRIMARY KEY (`level_reward_id`));
CREATE TABLE `level_special_rewards` (`level_special_reward_id` INTEGER, `level_id` INTEGER, `item_type` VARCHAR, `item_id` VARCHAR, `quantity` INTEGER, `version` INTEGER, `hash_verifier` VARCHAR, PRIMARY KEY (`level_special_reward_id`));
CREATE TABLE `market_versions` (`market_version_id` VARCHAR, `version` BIGINT, PRIMARY KEY (`market_version_id`));
CREATE TABLE `more_games` (`more_game_id` INTEGER, `name` VARCHAR, `description` VARCHAR, `package_name` VARCHAR, `display_order` INTEGER, `version` INTEGER, PRIMARY KEY (`more_game_id`));
CREATE TABLE `patterns` (`pattern_id` INTEGER, `name` VARCHAR, `rarity` INTEGER, `positions` VARCHAR, `min_points` INTEGER, `max_points` INTEGER, `bonus_factors` VARCHAR, `unlock_cost` VARCHAR, PRIMARY KEY (`pattern_id`));
CREATE TABLE `plans` (`plan_id` INTEGER, `name` VARCHAR, `description` VARCHAR, `cost` DOUBLE PRECISION, `min_level` INTEGER, `probability` FLOAT, `product_identification_number` VARCHAR, `is_disabled_via_ab_testing` BOOLEAN, `version` INTEGER, `backed_plan` INTEGER, `cost_gold` INTEGER, `cost_silver` INTEGER, `cost_cheer` INTEGER, `cost_axe` INTEGER, `cost_energy` INTEGER, `discount_cost` DOUBLE PRECISION, `start_sale_time` BIGINT, `expiry_sale_time` BIGINT, `display_order` INTEGER, `expiry_sale_duration` BIGINT, `is_for_payer` BOOLEAN, `hash_verifier` VARCHAR, PRIMARY KEY (`plan_id`));
CREATE TABLE `plan_items` (`plan_item_id` INTEGER, `plan_id` INTEGER, `item_type` VARCHAR, `item_id` VARCHAR, `quantity` INTEGER, `sale_percentage` INTEGER, `preprog_sale_percentage` INTEGER, `version` INTEGER, `hash_verifier` VARCHAR, PRIMARY KEY (`plan_item_id`));
CREATE TABLE `popup_definitions` (`popup_definition_id` VARCHAR, `title` VARCHAR, `description` VARCHAR, `announcer_image` VARCHAR, `version` INTEGER, PRIMARY KEY (`popup_definition_id`));
CREATE TABLE `profile_pics` (`profile_pic_id` VARCHAR, `gender` VARCHAR, `display_order` INTEGER, `version` INTEGER, PRIMARY KEY (`profile_pic_id`));
CREATE TABLE `quest_images` (`quest_image_id` INTEGER, `quest_id` VARCHAR, `name` VARCHAR, `imageZipMd5` VARCHAR, `version` INTEGER, PRIMARY KEY (`quest_image_id`));
CREATE TABLE `segment_plans` (`segment_plan_id` INTEGER, `parent_plan` VARCHAR, `child_plan` VARCHAR, `category` VARCHAR, `version` INTEGER, PRIMARY KEY (`segment_plan_id`));
CREATE TABLE `segmentation_actions` (`segmentation_action_id` INTEGER, `stable_name` VARCHAR, `srow` VARCHAR, `scolumn` VARCHAR, `svalue` VARCHAR, `multiplication_factor` FLOAT, `version` INTEGER, PRIMARY KEY (`segmentation_action_id`));
CREATE TABLE `sprite_animations` (`sprite_animation_id` INTEGER, `type` VARCHAR, `target` VARCHAR, `ui_level` INTEGER, `activity` VARCHAR, `name` VARCHAR, `xpos` INTEGER, `ypos` INTEGER, `fps` INTEGER, `continuous` BOOLEAN, `level_dependent` INTEGER, PRIMARY KEY (`sprite_animation_id`));
CREATE TABLE `streak_rewards` (`id` INTEGER, `challenge_grottoid` VARCHAR, `streak` INTEGER, `point_multiplier` FLOAT, `rewards` VARCHAR, PRIMARY KEY (`id`), UNIQUE (`challenge_grottoid`,`streak`,`point_multiplier`));
CREATE TABLE `intl_translations` (`identifier` VARCHAR, `en_prefix` VARCHAR, `locale_en` VARCHAR, `locale_fr` VARCHAR, `locale_de` VARCHAR, `locale_es` VARCHAR, `locale_pt` VARCHAR, `locale_ja` VARCHAR, `locale_ko` VARCHAR, `version` INTEGER, PRIMARY KEY (`identifier`));
CREATE INDEX `intl_translations_en_prefix_idx` ON `intl_translations` ( `en_prefix` );
CREATE TABLE `asset_puzzles` (`asset_puzzle_id` INTEGER, `child` VARCHAR, `parent` VARCHAR, `count` VARCHAR, PRIMARY KEY (`asset_puzzle_id`));
CREATE TABLE `mini_game_activity_tasks` (`mini_game_activity_task_id` INTEGER, `mini_game_id` VARCHAR, `activity` VARCHAR, `version` INTEGER, PRIMARY KEY (`mini_game_activity_task_id`));
CREATE TABLE `options` (`option_id` INTEGER, `template` INTEGER, `text` VARCHAR, `type` VARCHAR, `display_order` INTEGER, PRIMARY KEY (`option_id`));
CREATE TABLE `questions` (`question_id` INTEGER, `template` INTEGER, `text` VARCHAR, `display_order` INTEGER, `survey` INTEGER, PRIMARY KEY (`question_id`));
CREATE TABLE `slot_assets` (`slot_asset_id` INTEGER, `asset` VARCHAR, `version` INTEGER, PRIMARY KEY (`slot_asset_id`));
CREATE TABLE `slot_machines` (`slot_machine_id` INTEGER, `name` VARCHAR, `resource` VARCHAR, `slot_type` INTEGER, `display_order` INTEGER, `minimum_wager` FLOAT, `maximum_wager` FLOAT, `percentage_wager1` FLOAT, `percentage_wager2` FLOAT, `other_wager` FLOAT, `start_time` VARCHAR, `end_time` VARCHAR, `hash_verifier` VARCHAR, PRIMARY KEY (`slot_machine_id`));
CREATE TABLE `slot_payouts` (`slot_payout_id` INTEGER, `slot_machine_id` INTEGER, `type` VARCHAR, `reward` VARCHAR, `quantity` INTEGER, `probablity` FLOAT, `version` INTEGER, `hash_verifier` VARCHAR, PRIMARY KEY (`slot_payout_id`));
CREATE TABLE `slot_types` (`slot_type_id` INTEGER, `name` VARCHAR, `level` INTEGER, `display_order` INTEGER, `version` INTEGER, PRIMARY KEY (`slot_type_id`));
CREATE TABLE `surveys` (`survey_id` INTEGER, `plan` VARCHAR, `text` VARCHAR, `start_time` VARCHAR, `end_time` VARCHAR, PRIMARY KEY (`survey_id`));
CREATE TABLE `asset_activity_tasks` (`asset_activity_task_id` INTEGER, `asset_id` VARCHAR, `activity_id` VARCHAR, `version` INTEGER, PRIMARY KEY (`asset_activity_task_id`));
CREATE TABLE `asset_inspect_tasks` (`asset_inspect_task_id` INTEGER, `asset_id` VARCHAR, `narration_title` VARCHAR, `narration_text` TEXT, `narrator_name` VARCHAR, `has_image` BOOLEAN, PRIMARY KEY (`asset_inspect_task_id`));
CREATE TABLE `asset_state_tasks` (`asset_state_task_id` INTEGER, `asset_state_id` INTEGER, `count_all` INTEGER, PRIMARY KEY (`asset_state_task_id`));
CREATE TABLE `category_activity_tasks` (`category_activity_task_id` INTEGER, `asset_category_id` VARCHAR, `activity_id` VARCHAR, `version` INTEGER, PRIMARY KEY (`category_activity_task_id`));
CREATE TABLE `category_state_tasks` (`category_state_task_id` INTEGER, `asset_category_id` VARCHAR, `category_state_name` VARCHAR, `count_all` BOOLEAN, PRIMARY KEY (`category_state_task_id`));
CREATE TABLE `challenges` (`challenge_id` VARCHAR, `season` VARCHAR, `player_multiplier` VARCHAR, `payload` VARCHAR, `is_team_challenge` BOOLEAN, `limited_asset_id` VARCHAR, `zoom_to_asset` BOOLEAN, `go_to_market` BOOLEAN, `version` INTEGER, PRIMARY KEY (`challenge_id`));
CREATE TABLE `challenge_tasks` (`quest_task_id` VARCHAR, `quest_id` VARCHAR, `activity_task_type` VARCHAR, `activity_task_index` INTEGER, `required_quantity` INTEGER, `front_description` VARCHAR, `back_description` VARCHAR, `icon_image` VARCHAR, `link_to_market` BOOLEAN, `skip_cost` INTEGER, `extra_dependencies` VARCHAR, `display_order` INTEGER, `version` INTEGER, PRIMARY KEY (`quest_task_id`));
CREATE TABLE `collectable_activity_tasks` (`collectable_activity_task_id` INTEGER, `collectable_id` VARCHAR, `activity_type` VARCHAR, `version` INTEGER, PRIMARY KEY (`collectable_activity_task_id`));
CREATE TABLE `exploration_tasks` (`exploration_task_id` INTEGER, `target_asset_id` VARCHAR, `asset_state_id` INTEGER, `count_all` INTEGER, PRIMARY KEY (`exploration_task_id`));
CREATE TABLE `game_event_tasks` (`game_event_task_id` INTEGER, `action` VARCHAR, `version` INTEGER, PRIMARY KEY (`game_event_task_id`));
CREATE TABLE `guided_tasks` (`guided_task_id` INTEGER, `base_activity_task_type` VARCHAR, `base_activity_task_id` INTEGER, `is_forced` BOOLEAN, `version` INTEGER, PRIMARY KEY (`guided_task_id`));
CREATE TABLE `level_up_tasks` (`level_up_task_id` INTEGER, `resource_id` VARCHAR, `version` INTEGER, PRIMARY KEY (`level_up_task_id`));
CREATE TABLE `popup_desc_tasks` (`popup_desc_task_id` INTEGER, `popup_class` VARCHAR, `popup_args` VARCHAR, `target_widget` VARCHAR, `highlighted_widgets` VARCHAR, `pointed_widgets` VARCHAR, `version` INTEGER, PRIMARY KEY (`popup_desc_task_id`));
CREATE TABLE `quests` (`name` VARCHAR, `description` TEXT, `quest_complete_text` VARCHAR, `subtitle` VARCHAR, `finished_description` TEXT, `bundle_id` VARCHAR, `skipcost` INTEGER, `delta_end_time` INTEGER, `parent` VARCHAR, `dsi` INTEGER, `actual_start_time` VARCHAR, `user_start_time` VARCHAR, `user_end_time` VARCHAR, `special_description` TEXT, `restoretime` INTEGER, `quest_id` VARCHAR, `special_gold_cost` VARCHAR, `visible` BOOLEAN, `priority` INTEGER, `quest_icon` VARCHAR, `quest_announcer` VARCHAR, `quest_outro_announcer` VARCHAR, PRIMARY KEY (`quest_id`));
CREATE TABLE `quest_dependencies` (`quest_dependency_id` INTEGER, `quest_id` VARCHAR, `dependson_quest_id` VARCHAR, `version` INTEGER, PRIMARY KEY (`quest_dependency_id`));
CREATE TABLE `quest_rewards` (`quest_reward_id` INTEGER, `quest_id` VARCHAR, `resource_id` VARCHAR, `quantity` INTEGER, `version` INTEGER, `hash_verifier` VARCHAR, PRIMARY KEY (`quest_reward_id`));
CREATE TABLE `quest_special_rewards` (`version` INTEGER, `quest_special_reward_id` INTEGER, `quest_id` VARCHAR, `item_type` VARCHAR, `item_id` VARCHAR, `quantity` INTEGER, `hash_verifier` VARCHAR, PRIMARY KEY (`quest_special_reward_id`));
CREATE TABLE `quest_status_tasks` (`quest_status_task_id` INTEGER, `status` VARCHAR, `version` INTEGER, PRIMARY KEY (`quest_status_task_id`));
CREATE TABLE `quest_tasks` (`quest_task_id` VARCHAR, `quest_id` VARCHAR, `activity_task_type` VARCHAR, `activity_task_index` INTEGER, `required_quantity` INTEGER, `front_description` VARCHAR, `back_description` VARCHAR, `icon_image` VARCHAR, `link_to_market` BOOLEAN, `skip_cost` INTEGER, `extra_dependencies` VARCHAR, `display_order` INTEGER, `version` INTEGER, PRIMARY KEY (`quest_task_id`));
CREATE TABLE `resource_activity_tasks` (`resource_activity_task_id` INTEGER, `resource_id` VARCHAR, `activity_type` VARCHAR, `version` INTEGER, PRIMARY KEY (`resource_activity_task_id`));
CREATE TABLE `sink_activity_tasks` (`sink_activity_task_id` INTEGER, `asset_id` VARCHAR, `activity_id` VARCHAR, `cost` VARCHAR, `version` INTEGER, PRIMARY KEY (`sink_activity_task_id`));
CREATE TABLE `social_activity_tasks` (`social_activity_task_id` INTEGER, `network_source` VARCHAR, `activity` VARCHAR, `version` INTEGER, PRIMARY KEY (`social_activity_task_id`));
CREATE TABLE `widget_activity_tasks` (`widget_activity_task_id` INTEGER, `widget_id` VARCHAR, `activity` VARCHAR, `version` INTEGER, PRIMARY KEY (`widget_activity_task_id`));
CREATE TABLE `social_gifts` (`social_gift_id` INTEGER, `name` VARCHAR, `quantity` INTEGER, `type` VARCHAR, `visibility` VARCHAR, `on_demand_quantity` INTEGER, `available` INTEGER, `hash_verifier` VARCHAR, PRIMARY KEY (`social_gift_id`));
CREATE TABLE `trail_sweeper_maps` (`map_id` VARCHAR, `name` VARCHAR, `map_group` VARCHAR, `display_order` INTEGER, `prerequisit_map` VARCHAR, `min_level` INTEGER, `store_level` INTEGER, `start_time` BIGINT, `end_time` BIGINT, `reward` VARCHAR, `reward_quantity` INTEGER, `version` INTEGER, PRIMARY KEY (`map_id`));
CREATE TABLE `trail_sweeper_map_groups` (`map_group_id` VARCHAR, `name` VARCHAR, `display_order` INTEGER, `is_limited_event` BOOLEAN, `version` INTEGER, PRIMARY KEY (`map_group_id`));
CREATE TABLE `trail_sweeper_nodes` (`node_id` VARCHAR, `map` VARCHAR, `node_order` INTEGER, `position_x` INTEGER, `position_y` INTEGER, `obstacle` VARCHAR, `version` INTEGER, PRIMARY KEY (`node_id`));
CREATE TABLE `trail_sweeper_obstacles` (`obstacle_id` VARCHAR, `name` VARCHAR, `clear_item` VARCHAR, `clear_quantity` INTEGER, `version` INTEGER, PRIMARY KEY (`obstacle_id`));
CREATE TABLE `krakens` (`kraken_id` VARCHAR, `name` VARCHAR, `max_people_seeing` INTEGER, `duration` BIGINT, `version` INTEGER, PRIMARY KEY (`kraken_id`));
CREATE TABLE `pie_baker_collectables` (`collectable_id` VARCHAR, `pie_per_second` FLOAT, `cost_resource` VARCHAR, `cost` INTEGER, `version` INTEGER, PRIMARY KEY (`collectable_id`));
CREATE TABLE `asset_activity_notifications` (`id` INTEGER, `asset_id` VARCHAR, `activity_id` VARCHAR, `notification_string` VARCHAR, PRIMARY KEY (`id`));
CREATE TABLE `asset_state_notifications` (`id` INTEGER, `asset_state_id` INTEGER, `notification_string` VARCHAR, PRIMARY KEY (`id`));
CREATE TABLE `category_activity_notifications` (`id` INTEGER, `asset_category_id` VARCHAR, `activity_id` VARCHAR, `notification_string` VARCHAR, PRIMARY KEY (`id`));
CREATE TABLE `category_state_notifications` (`id` INTEGER, `asset_category_id` VARCHAR, `asset_state_name` VARCHAR, `notification_string` VARCHAR, PRIMARY KEY (`id`));
CREATE TABLE `game_reminder_notifications` (`id` VARCHAR, `notification_delay` INTEGER, `notification_string` VARCHAR, PRIMARY KEY (`id`));
CREATE TABLE `helper_activity_notifications` (`id` INTEGER, `asset_id` VARCHAR, `activity_id` VARCHAR, `helper_id` VARCHAR, `notification_string` VARCHAR, PRIMARY KEY (`id`));
CREATE TABLE `special_reminder_notifications` (`id` VARCHAR, `notification_delay` INTEGER, `notification_string` VARCHAR, PRIMARY KEY (`id`));
CREATE TABLE `seasons` (`season_id` VARCHAR, `start_time` VARCHAR, `end_time` VARCHAR, PRIMARY KEY (`season_id`));
CREATE TABLE `user_rating_tiers` (`tier_id` VARCHAR, `season` VARCHAR, `tier_name` VARCHAR, `start_rank` BIGINT, `end_rank` BIGINT, PRIMARY KEY (`tier_id`));
CREATE TABLE `user_rating_tier_rewards` (`tier_reward_id` VARCHAR, `tierid` VARCHAR, `reward_type` VARCHAR, `reward` VARCHAR, `amount` INTEGER, `duration` INTEGER, PRIMARY KEY (`tier_reward_id`));
CREATE TABLE `exchange_prices` (`id` INTEGER, `exchange_price_info` VARCHAR, PRIMARY KEY (`id`));
CREATE TABLE `misc_downloads` (`id` INTEGER, PRIMARY KEY (`id`));
CREATE TABLE `persistent_user_preferences` (`key` VARCHAR, `value` VARCHAR, PRIMARY KEY (`key`));

-- ---------------------------------------------------------------------------------------------
-- Rows
-- ---------------------------------------------------------------------------------------------

-- The market version this database holds (DatabaseLoader sends it as the client's version; 0 is
-- taken for a broken database on a device). A row's version is the market version that brought it:
-- the server stand-in sends a client the rows newer than its version, so a changed or added row
-- takes the next version and this row follows.
INSERT INTO market_versions (market_version_id, version) VALUES ('version', 25);

-- Resources: ids are the lower-case DbResource.Resource constant names.
INSERT INTO resources (resource_id, name, description, version) VALUES
 ('silver', 'Silver', 'Coins to build and buy with', 1),
 ('gold', 'Gold', 'Premium currency', 1),
 ('cheer', 'Spirit', 'Spirit of the town', 1),
 ('axe', 'Sword', 'Clears debris and thickets', 1),
 ('xp', 'Xp', 'Experience', 1),
 ('happiness', 'Courage', 'Courage of the townsfolk', 1),
 ('energy', 'Energy', 'Spent on every task', 1);

-- Levels: xp levels 1-10 (ids 1-10) and happiness levels 1-5 (ids 101-105); min_quantity is the
-- amount of the resource that reaches the level; level_announcer names the level-up picture; a
-- happiness level's max_house_count caps the houses (User.getCurrentMaxHouseCount).
INSERT INTO levels (level_id, resource_id, level, min_quantity, max_house_count, level_announcer, version) VALUES
 (1, 'xp', 1, 0, 4, 'elephant', 3),
 (2, 'xp', 2, 20, 5, 'elephant', 3),
 (3, 'xp', 3, 60, 6, 'elephant', 3),
 (4, 'xp', 4, 120, 7, 'elephant', 3),
 (5, 'xp', 5, 200, 8, 'elephant', 3),
 (6, 'xp', 6, 320, 9, 'elephant', 3),
 (7, 'xp', 7, 480, 10, 'elephant', 3),
 (8, 'xp', 8, 700, 11, 'elephant', 3),
 (9, 'xp', 9, 1000, 12, 'elephant', 3),
 (10, 'xp', 10, 1400, 13, 'elephant', 3),
 (101, 'happiness', 1, 0, 3, NULL, 3),
 (102, 'happiness', 2, 50, 5, NULL, 3),
 (103, 'happiness', 3, 150, 7, NULL, 3),
 (104, 'happiness', 4, 300, 9, NULL, 3),
 (105, 'happiness', 5, 500, 11, NULL, 3);

-- What a level gives (ids 102-105: the happiness levels); the level-1 rows are what a new player
-- starts with (the server stand-in reads them).
INSERT INTO level_rewards (level_reward_id, level_id, resource_id, quantity, version) VALUES
 (1, 1, 'silver', 1000, 1),
 (2, 1, 'gold', 20, 1),
 (3, 1, 'axe', 20, 1),
 (4, 1, 'energy', 30, 1),
 (5, 1, 'cheer', 10, 1),
 (6, 2, 'silver', 100, 1),
 (7, 2, 'gold', 1, 1),
 (8, 3, 'silver', 150, 1),
 (9, 3, 'gold', 1, 1),
 (10, 4, 'silver', 200, 1),
 (11, 5, 'gold', 2, 1),
 (12, 6, 'silver', 250, 25),
 (13, 7, 'silver', 300, 25),
 (14, 8, 'gold', 3, 25),
 (15, 9, 'silver', 400, 25),
 (16, 10, 'gold', 5, 25),
 (17, 102, 'silver', 100, 25),
 (18, 103, 'silver', 200, 25),
 (19, 104, 'gold', 2, 25),
 (20, 105, 'gold', 3, 25);

-- Game parameters the start reads (UpdateManager, DatabaseLoader, FluidStage, GameParameter).
INSERT INTO game_params (game_param_id, unit, value, version) VALUES
 ('game_update_force_min_version', NULL, '1.0.0', 1),
 ('game_update_optional_min_version', NULL, '1.0.0', 1),
 ('mandatory_force_update_required_versions', NULL, '0.0.0', 1),
 ('static_diff_service_disabled', NULL, 'true', 1),
 ('file_logging', NULL, 'disable', 1),
 ('request_count_to_send_cdn_metric', NULL, '10', 1),
 ('notification_icon_index', NULL, '0', 1),
 ('clear_data_db_download_start_after', NULL, '0', 1);

-- Level-up, daily bonus, rating and sharing (D13, D21, D22): the daily bonus comes once a day (seconds); a rating
-- of 4 or 5 stars goes to the store, a lower one to the feedback popup, also asked after the quests listed; the resource
-- shop shows the invite tile.
INSERT INTO game_params (game_param_id, unit, value, version) VALUES
 ('daily_bonus_progressive_timer', NULL, '86400', 11),
 ('rate_app_internal_thresold_rating', NULL, '4', 11),
 ('disable_share', NULL, 'false', 11),
 ('rate_app_popup_quests', NULL, 'q_first_rent', 11);
-- Energy comes back one at a time, every energy_auto_generation_time seconds (EnergySystem); player segments
-- (Segment, target_segments) are made of the target_conditions "kind:name:start:end" (ConditionFactory: spend = all
-- purchases, spend_7 = the last 7 days); the other games the settings list (MORE GAMES, icon ui/moregames/<name>.png).
INSERT INTO game_params (game_param_id, unit, value, version) VALUES
 ('energy_auto_generation_time', NULL, '900', 25),
 ('target_conditions', NULL, 'spend:g1:50:1000000;spend:m1:10:50;spend:b1:0:10;spend_7:g2:20:1000000;spend_7:m2:5:20;spend_7:b2:0:5', 25);
INSERT INTO more_games (more_game_id, name, description, package_name, display_order, version) VALUES
 (1, 'Game One', 'Another game of the studio', 'com.example.gameone', 1, 25),
 (2, 'Game Two', 'One more game of the studio', 'com.example.gametwo', 2, 25);

-- Activities (ids as the code names them, one per Config.ActivityName): what a player does to move an
-- asset to its next state.
INSERT INTO activities (activity_id, name, description, helper_action, helper_position, is_auto, is_limited_harvest, version) VALUES
 ('free', 'Build', 'Build it', NULL, NULL, 0, 0, 1),
 ('harvest', 'Collect', 'Collect from it', NULL, NULL, 0, 0, 1),
 ('tend', 'Tend', 'Tend it', NULL, NULL, 0, 0, 1),
 ('explore', 'Clear', 'Clear it away', NULL, NULL, 0, 0, 1),
 ('move', 'Move', 'Move it', NULL, NULL, 0, 0, 1),
 ('upgrade', 'Upgrade', 'Upgrade it', NULL, NULL, 0, 0, 1),
 ('happyharvest', 'Collect', 'Collect from it', NULL, NULL, 0, 0, 3),
 ('zcontract', 'Contract', 'Work a contract', NULL, NULL, 0, 0, 3),
 ('postcontract', 'Collect', 'Collect the contract', NULL, NULL, 0, 0, 3);

-- Categories (ids are the lower-case Config.AssetCategoryName names; bgs holds the map borders).
-- actor_class empty: Asset.place picks the actor from the asset itself; the borders are BorderActors (the land expands from them).
INSERT INTO asset_categories (asset_category_id, name, description, display_order, main_resource, speedup_resource, hide_in_market, single_asset, walkable, actor_class, version) VALUES
 ('houses', 'Houses', 'Homes that pay silver', 1, 'silver', 'gold', 0, 0, 0, NULL, 1),
 ('decorations', 'Decorations', 'Bring courage to the town', 2, 'happiness', 'gold', 0, 0, 0, NULL, 1),
 ('townbldgs', 'Town Buildings', 'Buildings of the town', 3, 'silver', 'gold', 0, 0, 0, NULL, 1),
 ('trees', 'Trees', 'Trees to tend', 4, 'silver', 'gold', 0, 0, 0, NULL, 1),
 ('debris', 'Debris', 'Clear it with a sword', 5, 'axe', 'gold', 1, 0, 0, NULL, 1),
 ('bgs', 'Borders', 'The edge of the map', 6, NULL, NULL, 1, 0, 0, 'com.draviria.animaltown.actors.BorderActor', 16);

-- Assets: the map border, two houses, a town building, two decorations, a tree and a rock.
INSERT INTO assets (asset_id, name, description, asset_category_id, asset_sub_category_id, bundle_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, max_regenerate_count, is_premium, material, sale_discount, tile_type, flags, imageZipMd5, max_allowed, expired, marketImageMd5) VALUES
 ('firstborder', 'Border', 'The edge of the map', 'bgs', NULL, NULL, 1, 0, 1, 1, 0, 0, 0, 0, 0, NULL, 0, 'land', 0, NULL, 0, 0, NULL),
 ('house1', 'Cottage', 'A small home', 'houses', NULL, NULL, 1, 10, 2, 2, 1, 0, 1, 0, 0, NULL, 0, 'land', 0, NULL, 10, 0, NULL),
 ('house2', 'Cabin', 'A bigger home', 'houses', NULL, NULL, 2, 10, 2, 2, 1, 0, 2, 0, 0, NULL, 20, 'land', 0, NULL, 10, 0, NULL),
 ('townhall', 'Town Hall', 'The heart of the town', 'townbldgs', NULL, NULL, 1, 1, 2, 2, 0, 0, 1, 0, 0, NULL, 0, 'land', 0, NULL, 1, 0, NULL),
 ('flowerbed', 'Flower Bed', 'Flowers lift the spirits', 'decorations', NULL, NULL, 1, 50, 1, 1, 1, 0, 1, 0, 0, NULL, 0, 'land', 0, NULL, 50, 0, NULL),
 ('fountain', 'Fountain', 'A fountain for the square', 'decorations', NULL, NULL, 2, 10, 1, 1, 0, 0, 2, 0, 1, NULL, 0, 'land', 0, NULL, 10, 0, NULL),
 ('oaktree', 'Oak Tree', 'Tend it for silver', 'trees', NULL, NULL, 1, 20, 1, 1, 1, 0, 1, 0, 0, NULL, 0, 'land', 0, NULL, 20, 0, NULL),
 ('rock', 'Rock', 'Clear it with a sword', 'debris', NULL, NULL, 1, 0, 1, 1, 0, 0, 1, 0, 0, NULL, 0, 'land', 0, NULL, 0, 0, NULL);

-- What an asset costs to buy.
INSERT INTO asset_costs (asset_cost_id, asset_id, resource_id, quantity, version) VALUES
 (1, 'house1', 'silver', 100, 1),
 (2, 'house2', 'silver', 250, 1),
 (3, 'flowerbed', 'silver', 20, 1),
 (4, 'fountain', 'gold', 5, 1);

-- States: "first" is where a bought asset starts, "last" where it stays; activity_id is what moves
-- it on to next_id after activity_duration seconds.
INSERT INTO asset_states (asset_state_id, asset_id, name, state, activity_id, next_id, width, height, activity_duration) VALUES
 (1, 'firstborder', 'last', 'last', 'expand', NULL, 0, 0, 10),
 (10, 'house1', 'first', 'first', 'free', 11, 0, 0, 10),
 (11, 'house1', 'last', 'last', 'harvest', 11, 0, 0, 60),
 (20, 'house2', 'first', 'first', 'free', 21, 0, 0, 30),
 (21, 'house2', 'last', 'last', 'harvest', 21, 0, 0, 120),
 (30, 'townhall', 'last', 'last', 'harvest', 30, 0, 0, 300),
 (40, 'flowerbed', 'last', 'last', NULL, NULL, 0, 0, 0),
 (50, 'fountain', 'last', 'last', NULL, NULL, 0, 0, 0),
 (60, 'oaktree', 'last', 'last', 'tend', 60, 0, 0, 120),
 (70, 'rock', 'last', 'last', 'explore', NULL, 0, 0, 5);

-- What an activity in a state gives, and what it costs.
INSERT INTO asset_state_rewards (asset_state_reward_id, asset_state_id, level, resource_id, quantity, probability, version) VALUES
 (1, 10, 1, 'xp', 5, 1.0, 1),
 (2, 11, 1, 'silver', 20, 1.0, 1),
 (3, 11, 1, 'xp', 2, 1.0, 1),
 (4, 21, 1, 'silver', 45, 1.0, 1),
 (5, 21, 1, 'xp', 4, 1.0, 1),
 (6, 30, 1, 'silver', 60, 1.0, 1),
 (7, 40, 1, 'happiness', 5, 1.0, 1),
 (8, 50, 1, 'happiness', 25, 1.0, 1),
 (9, 60, 1, 'silver', 10, 1.0, 1),
 (10, 70, 1, 'xp', 3, 1.0, 1),
 (11, 70, 1, 'silver', 15, 1.0, 1);
INSERT INTO asset_state_costs (asset_state_cost_id, asset_state_id, level, resource_id, quantity, version) VALUES
 (3, 70, 1, 'axe', 1, 1);
-- A town job's energy is the energy collectable the HUD's energy bar counts (the energy resource is the refills).
INSERT INTO asset_state_collectables (asset_state_collectable_id, asset_state_id, level, collectable_id, quantity, version) VALUES
 (1, 11, 1, 'energy_collectable', 1, 25),
 (2, 60, 1, 'energy_collectable', 1, 25);

-- One quest line: build a cottage, then collect from it. A dependency row without dependson_quest_id
-- marks a first quest (AssetHelper.getFirstQuests; the stand-in starts these for a new player).
INSERT INTO quests (quest_id, name, description, quest_complete_text, subtitle, finished_description, bundle_id, skipcost, delta_end_time, parent, dsi, actual_start_time, user_start_time, user_end_time, special_description, restoretime, special_gold_cost, visible, priority, quest_icon, quest_announcer, quest_outro_announcer) VALUES
 ('q_build_home', 'A Roof Overhead', 'The town needs homes. Build a cottage.', 'Well done!', 'Build', 'The first cottage stands.', NULL, 2, 0, NULL, 0, NULL, NULL, NULL, NULL, 0, NULL, 1, 1, 'bear', 'bear', 'bear'),
 ('q_first_rent', 'First Rent', 'Collect silver from your cottage.', 'The town grows!', 'Collect', 'Silver flows in.', NULL, 2, 0, NULL, 0, NULL, NULL, NULL, NULL, 0, NULL, 1, 2, 'bear', 'bear', 'bear');
INSERT INTO quest_dependencies (quest_dependency_id, quest_id, dependson_quest_id, version) VALUES
 (1, 'q_first_rent', 'q_build_home', 1),
 (2, 'q_build_home', NULL, 3),
 (3, 'individual_challenge_1', NULL, 3);
INSERT INTO asset_activity_tasks (asset_activity_task_id, asset_id, activity_id, version) VALUES
 (1, 'house1', 'free', 1),
 (2, 'house1', 'harvest', 1);
INSERT INTO quest_tasks (quest_task_id, quest_id, activity_task_type, activity_task_index, required_quantity, front_description, back_description, icon_image, link_to_market, skip_cost, extra_dependencies, display_order, version) VALUES
 ('t_build_home', 'q_build_home', 'asset_activity', 1, 1, 'Build a cottage', 'Buy one in the market', NULL, 1, 1, NULL, 1, 1),
 ('t_first_rent', 'q_first_rent', 'asset_activity', 2, 1, 'Collect from a cottage', 'Tap a cottage when its rent is ready', NULL, 0, 1, NULL, 1, 1);
INSERT INTO quest_rewards (quest_reward_id, quest_id, resource_id, quantity, version) VALUES
 (1, 'q_build_home', 'silver', 100, 1),
 (2, 'q_build_home', 'xp', 10, 1),
 (3, 'q_first_rent', 'gold', 2, 1),
 (4, 'q_first_rent', 'xp', 10, 1);

-- The daily bonus: what the n-th day in a row of play gives (BonusPopUp shows all ten days).
INSERT INTO daily_bonus_items (daily_bonus_item_id, day, resource, quantity, version) VALUES
 (1, 1, 'silver', 50, 2),
 (2, 2, 'silver', 100, 2),
 (3, 3, 'energy', 5, 2),
 (4, 4, 'gold', 1, 2),
 (5, 5, 'gold', 3, 2),
 (6, 6, 'energy', 10, 2),
 (7, 7, 'silver', 200, 2),
 (8, 8, 'axe', 5, 2),
 (9, 9, 'gold', 2, 2),
 (10, 10, 'gold', 5, 2);

-- Helper: the bear cub (category boundhelpers: Asset.startPurchase gives the helper of the asset's id; idle animation boundhelpers/bearcub/activity_idle.txt).
INSERT INTO asset_categories (asset_category_id, name, description, display_order, main_resource, speedup_resource, hide_in_market, single_asset, walkable, actor_class, version) VALUES
 ('boundhelpers', 'Helpers', 'Animals that work in town', 7, NULL, 'gold', 0, 0, 0, NULL, 3);
INSERT INTO helpers (helper_id, name, min_level, num_tiles_x, num_tiles_y, imageZipMd5) VALUES
 ('bearcub', 'Bear Cub', 1, 1, 1, NULL);
INSERT INTO assets (asset_id, name, description, asset_category_id, asset_sub_category_id, bundle_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, max_regenerate_count, is_premium, material, sale_discount, tile_type, flags, imageZipMd5, max_allowed, expired, marketImageMd5) VALUES
 ('bearcub', 'Bear Cub', 'A helper for your town', 'boundhelpers', NULL, NULL, 1, 5, 1, 1, 1, 0, 1, 0, 0, NULL, 0, 'land', 0, NULL, 5, 0, NULL);
INSERT INTO asset_states (asset_state_id, asset_id, name, state, activity_id, next_id, width, height, activity_duration) VALUES
 (80, 'bearcub', 'last', 'last', NULL, NULL, 0, 0, 0);
INSERT INTO asset_costs (asset_cost_id, asset_id, resource_id, quantity, version) VALUES
 (5, 'bearcub', 'silver', 200, 3);

-- Citizens: a cottage's rent brings a bunny (CitizenProducerActor, NewCitizenPopup); animation citizens/bunny/activity_idle.txt.
INSERT INTO citizens (citizen_id, name, num_tiles_x, num_tiles_y, imageZipMd5, version) VALUES
 ('bunny', 'Bunny', 1, 1, NULL, 3);
INSERT INTO asset_citizens (asset_citizen_id, asset_id, citizen_id, version) VALUES
 ('house1_bunny', 'house1', 'bunny', 3);
INSERT INTO sprite_animations (sprite_animation_id, type, target, ui_level, activity, name, xpos, ypos, fps, continuous, level_dependent) VALUES
 (1, 'helper', 'bearcub', 0, 'activity_idle', 'bearcub_idle', 0, 0, 4, 1, 1),
 (2, 'citizen', 'bunny', 0, 'activity_idle', 'bunny_idle', 0, 0, 4, 1, 1);

-- Collectables the game counts: storage and invite slots, energy (cap: energy_collectable's max_count); slot_refill_new plans sell storage slots.
INSERT INTO collectables (collectable_id, name, description, display_order, exchange_count, max_count, grade) VALUES
 ('inventorycollectable', 'Storage Slot', 'Room for one item in storage', 10, 0, 999, 0),
 ('energy_collectable', 'Energy', 'Spent on every task', 11, 0, 30, 0),
 ('inviteslotcollectable', 'Invite Slot', 'Room for one more invite', 12, 0, 999, 0);
INSERT INTO plans (plan_id, name, description, cost, min_level, probability, product_identification_number, is_disabled_via_ab_testing, version, backed_plan, cost_gold, cost_silver, cost_cheer, cost_axe, cost_energy, discount_cost, start_sale_time, expiry_sale_time, display_order, expiry_sale_duration, is_for_payer) VALUES
 (1, 'slot_refill_new', '1 slot', 0, 1, 0, NULL, 0, 3, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0),
 (2, 'slot_refill_new', '5 slots', 0, 1, 0, NULL, 0, 3, 0, 4, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0),
 (3, 'slot_refill_new', '10 slots', 0, 1, 0, NULL, 0, 3, 0, 7, 0, 0, 0, 0, 0, 0, 0, 3, 0, 0);
INSERT INTO plan_items (plan_item_id, plan_id, item_type, item_id, quantity, sale_percentage, preprog_sale_percentage, version) VALUES
 (1, 1, 'collectableid', 'inventorycollectable', 1, 0, 0, 3),
 (2, 2, 'collectableid', 'inventorycollectable', 5, 0, 0, 3),
 (3, 3, 'collectableid', 'inventorycollectable', 10, 0, 0, 3);
-- A segment's price (AssetHelper.updateValuesInDaoList): a player whose segment actions (userSegmentAction) hold 1 gets the
-- 5 slots for 3 gold (table Plan, row plan_id 2, column cost_gold). The entity has no hash_verifier.
INSERT INTO segmentation_actions (segmentation_action_id, stable_name, srow, scolumn, svalue, multiplication_factor, version) VALUES
 (1, 'Plan', '2', 'cost_gold', '3', 0, 25);
-- Social (D15, D16): invite slots for gold (MaxInvitesReachedPopUp offers the plan that sells inviteslotcollectable); the default
-- neighbour every player has (User builds her from default_neighbor_userid; the stand-in holds her as a player with the
-- starting town); the gift a neighbour is sent (SocialWidget.sendGift sends the first social_gifts row).
INSERT INTO plans (plan_id, name, description, cost, min_level, probability, product_identification_number, is_disabled_via_ab_testing, version, backed_plan, cost_gold, cost_silver, cost_cheer, cost_axe, cost_energy, discount_cost, start_sale_time, expiry_sale_time, display_order, expiry_sale_duration, is_for_payer) VALUES
 (4, 'invite_slot_refill', '1 invite slot', 0, 1, 0, NULL, 0, 25, 0, 2, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0);
INSERT INTO plan_items (plan_item_id, plan_id, item_type, item_id, quantity, sale_percentage, preprog_sale_percentage, version) VALUES
 (4, 4, 'collectableid', 'inviteslotcollectable', 1, 0, 0, 25);
INSERT INTO game_params (game_param_id, unit, value, version) VALUES ('default_neighbor_userid', NULL, '100000', 25);
INSERT INTO social_gifts (social_gift_id, name, quantity, type, visibility, on_demand_quantity, available) VALUES
 (1, 'silver', 10, 'resource', 'social_gift', 0, -1);

-- Feature stands in town (starting-town.txt): sw_spin_wheel (not debris: Asset.place checks debris first), sw_three_door, sw_crystal_ball, slot machine, workshop.
INSERT INTO asset_categories (asset_category_id, name, description, display_order, main_resource, speedup_resource, hide_in_market, single_asset, walkable, actor_class, version) VALUES
 ('slots', 'Slots', 'Try your luck', 8, 'silver', 'gold', 0, 0, 0, NULL, 3),
 ('craftbuildings', 'Workshops', 'Make things', 9, 'silver', 'gold', 0, 0, 0, NULL, 3);
INSERT INTO assets (asset_id, name, description, asset_category_id, asset_sub_category_id, bundle_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, max_regenerate_count, is_premium, material, sale_discount, tile_type, flags, imageZipMd5, max_allowed, expired, marketImageMd5) VALUES
 ('sw_spin_wheel', 'Wheel of Fortune', 'Spin it for prizes', 'decorations', NULL, NULL, 1, 1, 1, 1, 0, 0, 2, 0, 0, NULL, 0, 'land', 0, NULL, 1, 0, NULL),
 ('sw_three_door', 'Lockers', 'Three lockers, one prize', 'debris', NULL, NULL, 1, 1, 1, 1, 0, 0, 3, 0, 0, NULL, 0, 'land', 0, NULL, 1, 0, NULL),
 ('sw_crystal_ball', 'Crystal Ball', 'The fortune teller''s ball', 'debris', NULL, NULL, 1, 1, 1, 1, 0, 0, 4, 0, 0, NULL, 0, 'land', 0, NULL, 1, 0, NULL),
 ('slotmachine', 'Slot Machine', 'Bet silver on the reels', 'slots', NULL, NULL, 1, 1, 1, 1, 0, 0, 1, 0, 0, NULL, 0, 'land', 0, NULL, 1, 0, NULL),
 ('craftworkshop', 'Workshop', 'Makes planks from silver', 'craftbuildings', NULL, NULL, 1, 1, 2, 2, 0, 0, 1, 0, 0, NULL, 0, 'land', 0, NULL, 1, 0, NULL);
-- Debris regrows on free land (AutoGeneratedActor, drawn by these probabilities): only rocks, not the feature stands.
INSERT INTO auto_generation_probabilities (auto_generation_probability_id, asset_id, probability, auto_generation_time_interval, available_space_fraction_inverse, version) VALUES
 (1, 'rock', 1.0, 0, 0, 3);
-- Special debris grows the same way while the special_debris event runs (SpecialDebrisActor; special_debris_generation_interval
-- seconds, 6 hours without it): driftwood, cleared with a sword.
INSERT INTO asset_categories (asset_category_id, name, description, display_order, main_resource, speedup_resource, hide_in_market, single_asset, walkable, actor_class, version) VALUES
 ('special_debris', 'Special Debris', 'Clear it with a sword', 11, 'axe', 'gold', 1, 0, 0, NULL, 25);
INSERT INTO assets (asset_id, name, description, asset_category_id, asset_sub_category_id, bundle_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, max_regenerate_count, is_premium, material, sale_discount, tile_type, flags, imageZipMd5, max_allowed, expired, marketImageMd5) VALUES
 ('driftwood', 'Driftwood', 'Washed ashore, clear it with a sword', 'special_debris', NULL, NULL, 1, 0, 1, 1, 0, 0, 1, 0, 0, NULL, 0, 'land', 0, NULL, 0, 0, NULL);
INSERT INTO asset_states (asset_state_id, asset_id, name, state, activity_id, next_id, width, height, activity_duration) VALUES
 (3101, 'driftwood', 'last', 'last', 'explore', NULL, 0, 0, 5);
INSERT INTO asset_state_costs (asset_state_cost_id, asset_state_id, level, resource_id, quantity, version) VALUES
 (3101, 3101, 1, 'axe', 1, 25);
INSERT INTO asset_state_rewards (asset_state_reward_id, asset_state_id, level, resource_id, quantity, probability, version) VALUES
 (3101, 3101, 1, 'xp', 5, 1.0, 25),
 (3102, 3101, 1, 'silver', 30, 1.0, 25);
INSERT INTO asset_costs (asset_cost_id, asset_id, resource_id, quantity, version) VALUES
 (6, 'slotmachine', 'silver', 300, 3),
 (7, 'craftworkshop', 'silver', 300, 3);
INSERT INTO asset_states (asset_state_id, asset_id, name, state, activity_id, next_id, width, height, activity_duration) VALUES
 (81, 'sw_spin_wheel', 'last', 'last', NULL, NULL, 0, 0, 0),
 (82, 'sw_three_door', 'last', 'last', NULL, NULL, 0, 0, 0),
 (83, 'sw_crystal_ball', 'last', 'last', NULL, NULL, 0, 0, 0),
 (84, 'slotmachine', 'last', 'last', NULL, NULL, 0, 0, 0),
 (90, 'craftworkshop', 'first', 'first', 'free', 91, 0, 0, 10),
 (91, 'craftworkshop', 'idle', 'idle', 'craft', 92, 0, 0, 30),
 (92, 'craftworkshop', 'last', 'last', 'harvest', 91, 0, 0, 0);
-- The bonus center's offer-wall cart (bonus_center_new places it, BonusCenterSocialPopUp.placeBonusOfferWallCart), a stand as
-- sw_spin_wheel is; display_order 0 keeps it out of the market.
INSERT INTO assets (asset_id, name, description, asset_category_id, asset_sub_category_id, bundle_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, max_regenerate_count, is_premium, material, sale_discount, tile_type, flags, imageZipMd5, max_allowed, expired, marketImageMd5) VALUES
 ('sw_bonus_offer_wall', 'Bonus Center', 'Offers and rewards', 'decorations', NULL, NULL, 1, 1, 1, 1, 0, 0, 0, 0, 0, NULL, 0, 'land', 0, NULL, 1, 0, NULL);
INSERT INTO asset_states (asset_state_id, asset_id, name, state, activity_id, next_id, width, height, activity_duration) VALUES
 (2801, 'sw_bonus_offer_wall', 'last', 'last', NULL, NULL, 0, 0, 0);
INSERT INTO activities (activity_id, name, description, helper_action, helper_position, is_auto, is_limited_harvest, version) VALUES
 ('craft', 'Craft', 'Make something', NULL, NULL, 0, 0, 3);
-- What the workshop makes (craftitems; a collectable item ends in "collectable") and which items it offers.
INSERT INTO collectables (collectable_id, name, description, display_order, exchange_count, max_count, grade) VALUES
 ('plankcollectable', 'Plank', 'Made in the workshop', 13, 0, 50, 0);
INSERT INTO craftitems (craftitem_id, item, craft_duration, req_item1, req_item1_quantity, req_item2, req_item2_quantity, req_item3, req_item3_quantity, quantity) VALUES
 ('plank', 'plankcollectable', 30, 'silver', 20, NULL, 0, NULL, 0, 1);
INSERT INTO asset_craftitems (id, asset_id, craftitem_id, asset_level, version) VALUES
 (1, 'craftworkshop', 'plank', 1, 3);
-- The slot machine: wagers of 10-100 silver, open 2020-2099; its payouts (slot_machine_id 1, quantity x wager/10).
INSERT INTO slot_machines (slot_machine_id, name, resource, slot_type, display_order, minimum_wager, maximum_wager, percentage_wager1, percentage_wager2, other_wager, start_time, end_time) VALUES
 (1, 'Lucky Slots', 'silver', 1, 1, 10, 100, 0, 0, 0, '2020-01-01 00:00:00', '2099-12-31 00:00:00');
INSERT INTO slot_payouts (slot_payout_id, slot_machine_id, type, reward, quantity, probablity, version) VALUES
 (6, 1, 'slots', 'silver', 20, 0.4, 3),
 (7, 1, 'slots', 'silver', 0, 0.6, 3);

-- Trail sweeper: store sw_swashbuckler_cove (its contract makes machetes: postcontract's reward collectables); one 3-node map, bushes cost a machete, pays 5 gold.
-- An obstacle's clear item is a collectable when its id holds "_collectable" (AssetHelper.getIGameItem), else a resource.
INSERT INTO asset_categories (asset_category_id, name, description, display_order, main_resource, speedup_resource, hide_in_market, single_asset, walkable, actor_class, version) VALUES
 ('generators', 'Stores', 'Contracts and expeditions', 10, 'silver', 'gold', 1, 0, 0, NULL, 3);
INSERT INTO assets (asset_id, name, description, asset_category_id, asset_sub_category_id, bundle_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, max_regenerate_count, is_premium, material, sale_discount, tile_type, flags, imageZipMd5, max_allowed, expired, marketImageMd5) VALUES
 ('sw_swashbuckler_cove', 'General Store', 'Contracts for the trail', 'generators', NULL, NULL, 1, 1, 2, 2, 0, 0, 1, 0, 0, NULL, 0, 'land', 0, NULL, 1, 0, NULL);
INSERT INTO asset_states (asset_state_id, asset_id, name, state, activity_id, next_id, width, height, activity_duration) VALUES
 (95, 'sw_swashbuckler_cove', 'last', 'last', 'zcontract', 96, 0, 0, 60),
 (96, 'sw_swashbuckler_cove', 'contract', 'contract', 'postcontract', 95, 0, 0, 0);
INSERT INTO asset_state_costs (asset_state_cost_id, asset_state_id, level, resource_id, quantity, version) VALUES
 (4, 95, 1, 'silver', 10, 3);
INSERT INTO collectables (collectable_id, name, description, display_order, exchange_count, max_count, grade) VALUES
 ('machete_collectable', 'Machete', 'Clears a bush on the trail', 14, 0, 50, 0);
INSERT INTO asset_state_reward_collectables (asset_state_reward_collectable_id, asset_state_id, level, collectable, quantity, probability, version) VALUES
 (1, 96, 1, 'machete_collectable', 2, 1.0, 25);
INSERT INTO trail_sweeper_obstacles (obstacle_id, name, clear_item, clear_quantity, version) VALUES
 ('bush', 'Bush', 'machete_collectable', 1, 25);
INSERT INTO trail_sweeper_map_groups (map_group_id, name, display_order, is_limited_event, version) VALUES
 ('island', 'Island', 1, 0, 3);
INSERT INTO trail_sweeper_maps (map_id, name, map_group, display_order, prerequisit_map, min_level, store_level, start_time, end_time, reward, reward_quantity, version) VALUES
 ('trail1', 'First Trail', 'island', 1, NULL, 1, 1, 0, 0, 'gold', 5, 3);
INSERT INTO trail_sweeper_nodes (node_id, map, node_order, position_x, position_y, obstacle, version) VALUES
 ('trail1_1', 'trail1', 1, 100, 100, NULL, 3),
 ('trail1_2', 'trail1', 2, 250, 160, 'bush', 3),
 ('trail1_3', 'trail1', 3, 400, 100, 'bush', 3);

-- the resource shop (HUD resource buttons, shop's resource tabs, energy refills): plans named exclusive_<resource> (Shop.ResourceScrollPane, ShopPlanItem's cheapest-bundle lookup, EnergyRefillPopUp); bought through billing
INSERT INTO plans (plan_id, name, description, cost, min_level, probability, product_identification_number, is_disabled_via_ab_testing, version, backed_plan, cost_gold, cost_silver, cost_cheer, cost_axe, cost_energy, discount_cost, start_sale_time, expiry_sale_time, display_order, expiry_sale_duration, is_for_payer) VALUES
 (911, 'exclusive_silver', 'A pouch of silver', 0.99, 1, 0, 'silver_pouch', 0, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0),
 (912, 'exclusive_silver', 'A chest of silver', 4.99, 1, 0, 'silver_chest', 0, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0),
 (913, 'exclusive_gold', 'A pouch of gold', 0.99, 1, 0, 'gold_pouch', 0, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0),
 (914, 'exclusive_gold', 'A chest of gold', 4.99, 1, 0, 'gold_chest', 0, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0),
 (915, 'exclusive_cheer', 'A bunch of cheer', 0.99, 1, 0, 'cheer_bunch', 0, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0),
 (916, 'exclusive_axe', 'A bundle of swords', 0.99, 1, 0, 'axe_bundle', 0, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0),
 (917, 'exclusive_energy', 'One energy refill', 0.99, 1, 0, 'energy_refill_1', 0, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0),
 (918, 'exclusive_energy', 'Five energy refills', 3.99, 1, 0, 'energy_refill_5', 0, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0);
INSERT INTO plan_items (plan_item_id, plan_id, item_type, item_id, quantity, sale_percentage, preprog_sale_percentage, version) VALUES
 (911, 911, 'resource', 'silver', 1000, 0, 0, 3),
 (912, 912, 'resource', 'silver', 6000, 0, 0, 3),
 (913, 913, 'resource', 'gold', 10, 0, 0, 3),
 (914, 914, 'resource', 'gold', 60, 0, 0, 3),
 (915, 915, 'resource', 'cheer', 20, 0, 0, 3),
 (916, 916, 'resource', 'axe', 20, 0, 0, 3),
 (917, 917, 'resource', 'energy', 1, 0, 0, 3),
 (918, 918, 'resource', 'energy', 5, 0, 0, 3);
-- edit mode's sell pays sell_percentage of the price (Asset.getResaleVaule; without the row every sale pays 0)
INSERT INTO game_params (game_param_id, unit, value, version) VALUES ('sell_percentage', NULL, '50', 3);
-- a helper to buy: a helper is unique (Shop.isPremiumHelperAlreadyExists hides the ones owned, and every player starts with the bear cub)
INSERT INTO helpers (helper_id, name, min_level, num_tiles_x, num_tiles_y, imageZipMd5) VALUES ('bear', 'Bear', 1, 1, 1, NULL);
INSERT INTO sprite_animations (sprite_animation_id, type, target, ui_level, activity, name, xpos, ypos, fps, continuous, level_dependent) VALUES
 (903, 'helper', 'bear', 0, 'activity_idle', 'bear_idle', 0, 0, 4, 1, 1);
INSERT INTO assets (asset_id, name, description, asset_category_id, asset_sub_category_id, bundle_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, max_regenerate_count, is_premium, material, sale_discount, tile_type, flags, imageZipMd5, max_allowed, expired, marketImageMd5) VALUES
 ('bear', 'Bear', 'A strong helper for your town', 'boundhelpers', NULL, NULL, 1, 1, 1, 1, 1, 0, 2, 0, 0, NULL, 0, 'land', 0, NULL, 1, 0, NULL);
INSERT INTO asset_states (asset_state_id, asset_id, name, state, activity_id, next_id, width, height, activity_duration) VALUES
 (903, 'bear', 'last', 'last', NULL, NULL, 0, 0, 0);
INSERT INTO asset_costs (asset_cost_id, asset_id, resource_id, quantity, version) VALUES (903, 'bear', 'silver', 500, 3);
-- helpers' outfits: the wardrobe (misc assets; first-commit id helpersWardrobe, FixedStage/HelperOutfitIntroPopup) and an outfit of the bear cub: helper row "<helper>_<n>" priced by the asset of the same id (HelperOutfitsPopup)
INSERT INTO asset_categories (asset_category_id, name, description, display_order, main_resource, speedup_resource, hide_in_market, single_asset, walkable, actor_class, version) VALUES
 ('miscassets', 'Misc', 'Useful things for the town', 9, NULL, 'gold', 0, 0, 0, NULL, 3);
INSERT INTO assets (asset_id, name, description, asset_category_id, asset_sub_category_id, bundle_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, max_regenerate_count, is_premium, material, sale_discount, tile_type, flags, imageZipMd5, max_allowed, expired, marketImageMd5) VALUES
 ('helpersWardrobe', 'Wardrobe', 'Dress your helpers in new outfits', 'miscassets', NULL, NULL, 1, 1, 2, 2, 1, 0, 1, 0, 0, NULL, 0, 'land', 0, NULL, 1, 0, NULL),
 ('bearcub_2', 'Bear Cub Sailor', 'A sailor suit for the bear cub', 'boundhelpers', NULL, NULL, 1, 1, 1, 1, 1, 0, 0, 0, 0, NULL, 0, 'land', 0, NULL, 1, 0, NULL);
INSERT INTO asset_states (asset_state_id, asset_id, name, state, activity_id, next_id, width, height, activity_duration) VALUES
 (904, 'helpersWardrobe', 'last', 'last', NULL, NULL, 0, 0, 0),
 (905, 'bearcub_2', 'last', 'last', NULL, NULL, 0, 0, 0);
INSERT INTO asset_costs (asset_cost_id, asset_id, resource_id, quantity, version) VALUES
 (904, 'helpersWardrobe', 'silver', 100, 3),
 (905, 'bearcub_2', 'gold', 5, 3);
INSERT INTO helpers (helper_id, name, min_level, num_tiles_x, num_tiles_y, imageZipMd5) VALUES ('bearcub_2', 'Bear Cub Sailor', 1, 1, 1, NULL);
INSERT INTO sprite_animations (sprite_animation_id, type, target, ui_level, activity, name, xpos, ypos, fps, continuous, level_dependent) VALUES
 (904, 'helper', 'bearcub_2', 0, 'activity_idle', 'bearcub_2_idle', 0, 0, 4, 1, 1);
-- land expansion: a border block opens when its border asset's state runs its activity to the end (next state null, BorderActor.afterStateTransition -> expandGameArea); the tap shows the cost (asset costs), the helper does the work
INSERT INTO activities (activity_id, name, description, helper_action, helper_position, is_auto, is_limited_harvest, version) VALUES
 ('expand', 'Expand', 'Clear the land', NULL, NULL, 0, 0, 3);
INSERT INTO asset_costs (asset_cost_id, asset_id, resource_id, quantity, version) VALUES (906, 'firstborder', 'silver', 200, 3);
INSERT INTO asset_state_rewards (asset_state_reward_id, asset_state_id, level, resource_id, quantity, probability, version) VALUES
 (906, 1, 1, 'xp', 10, 1.0, 3);
-- the border laid on the new edge of the land after an expansion: UserAssetRenderer.createBorderAsset takes a "thicket"
-- asset of the location, and a restart lays the land between first borders (an id with "firstborder", art in the
-- location's border sprite); it opens like the first border, at the same cost and reward
INSERT INTO assets (asset_id, name, description, asset_category_id, asset_sub_category_id, bundle_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, max_regenerate_count, is_premium, material, sale_discount, tile_type, flags, imageZipMd5, max_allowed, expired, marketImageMd5) VALUES
 ('thicket_firstborder', 'Border', 'The edge of the map', 'bgs', NULL, NULL, 1, 0, 1, 1, 0, 0, 0, 0, 0, NULL, 0, 'land', 0, NULL, 0, 0, NULL);
INSERT INTO asset_states (asset_state_id, asset_id, name, state, activity_id, next_id, width, height, activity_duration) VALUES
 (3001, 'thicket_firstborder', 'last', 'last', 'expand', NULL, 0, 0, 10);
INSERT INTO asset_costs (asset_cost_id, asset_id, resource_id, quantity, version) VALUES (3001, 'thicket_firstborder', 'silver', 200, 21);
INSERT INTO asset_state_rewards (asset_state_reward_id, asset_state_id, level, resource_id, quantity, probability, version) VALUES
 (3001, 3001, 1, 'xp', 10, 1.0, 21);

-- ---------------------------------------------------------------------------------------------
-- Limited-time sales, bundle sales, announcements and a survey (D25-D27): the rows a live server sends to switch them on
-- (the building sale goes first: the sword sale lists the buildings on sale).
-- ---------------------------------------------------------------------------------------------
INSERT INTO features_and_sales (features_and_sale_id, feature_name, priority, start_time, end_time, min_level, app_version, extra_info, extra_info_2, is_payer, activate_for_both, name, desc) VALUES
 (2401, 'lost_cargo', 20, '2020-01-01 00:00:00', '2099-12-31 00:00:00', 2, '', NULL, NULL, 1, 1, 'Lost Cargo', 'Crates washed ashore'),
 (2402, 'golden_seed', 20, '2020-01-01 00:00:00', '2099-12-31 00:00:00', 2, '', NULL, NULL, 1, 1, 'Golden Seeds', 'Plant a golden seed'),
 (2403, 'silver_seed', 20, '2020-01-01 00:00:00', '2099-12-31 00:00:00', 2, '', NULL, NULL, 1, 1, 'Silver Seeds', 'Plant a silver seed'),
 (2404, 'progressive_sale', 20, '2020-01-01 00:00:00', '2099-12-31 00:00:00', 2, '', NULL, NULL, 1, 1, 'Progressive Sale', 'The more you buy the more you save'),
 (2405, 'helper_axe_sale', 20, '2020-01-01 00:00:00', '2099-12-31 00:00:00', 2, '', NULL, NULL, 1, 1, 'Helpers for Swords', 'Hire a helper for swords'),
 (2406, 'asset_axe_sale', 20, '2020-01-01 00:00:00', '2099-12-31 00:00:00', 2, '', NULL, NULL, 1, 1, 'Decor for Swords', 'Buy decorations for swords'),
 (2407, 'premium_asset_helper_sale', 21, '2020-01-01 00:00:00', '2099-12-31 00:00:00', 2, '', NULL, NULL, 1, 1, 'Building Sale', 'Buildings at a discount'),
 (2408, 'bundle_sale_1', 20, '2020-01-01 00:00:00', '2099-12-31 00:00:00', 2, '', 'starter_pack_1', NULL, 1, 1, 'Starter Pack', 'Silver and gold for a start'),
 (2409, 'multi_bundle_sale_1', 20, '2020-01-01 00:00:00', '2099-12-31 00:00:00', 2, '', 'bundle_small;bundle_large', 'Pick a Bundle', 1, 1, 'Bundles', 'Pick a bundle'),
 (2410, 'generic_popup', 20, '2020-01-01 00:00:00', '2099-12-31 00:00:00', 2, '', 'Town Fair;Join the fair this week;Build the finest square;Read more;https://example.org/fair', '100:silver;5:gold', 1, 1, 'Town Fair', 'The fair is on'),
 (2411, 'generic_popup_text', 20, '2020-01-01 00:00:00', '2099-12-31 00:00:00', 2, '', 'town_news', NULL, 1, 1, 'Town News', 'News from the harbour'),
 (2412, 'survey_popup', 20, '2020-01-01 00:00:00', '2099-12-31 00:00:00', 2, '', NULL, NULL, 1, 1, 'Survey', 'Tell us about your town');
-- Once the bundles' purchase limit is reached, the multi-bundle sale offers its child, the starter pack, once more (cost: MultiBundleSalePopup's props).
UPDATE features_and_sales SET cost = 'child:2408;child_purchase_count:1' WHERE features_and_sale_id = 2409;
-- The lost cargo crate (category lostcargos, display_order -10 marks the event's crate): breaking it open costs a sword, it pays silver or gold.
INSERT INTO asset_categories (asset_category_id, name, description, display_order, main_resource, speedup_resource, hide_in_market, single_asset, walkable, actor_class, version) VALUES
 ('lostcargos', 'Lost Cargo', 'Crates washed ashore', 7, 'axe', 'gold', 1, 0, 0, NULL, 8);
INSERT INTO assets (asset_id, name, description, asset_category_id, asset_sub_category_id, bundle_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, max_regenerate_count, is_premium, material, sale_discount, tile_type, flags, imageZipMd5, max_allowed, expired, marketImageMd5) VALUES
 ('sw_lost_cargo', 'Lost Cargo', 'A crate washed ashore', 'lostcargos', NULL, NULL, 1, 0, 1, 1, 0, 0, -10, 0, 0, NULL, 0, 'land', 0, NULL, 0, 0, NULL);
INSERT INTO activities (activity_id, name, description, helper_action, helper_position, is_auto, is_limited_harvest, version) VALUES
 ('break', 'Break', 'Break it open', NULL, NULL, 0, 0, 8);
INSERT INTO asset_states (asset_state_id, asset_id, name, state, activity_id, next_id, width, height, activity_duration) VALUES
 (2401, 'sw_lost_cargo', 'last', 'last', 'break', NULL, 0, 0, 0);
INSERT INTO asset_state_costs (asset_state_cost_id, asset_state_id, level, resource_id, quantity, version) VALUES
 (2401, 2401, 1, 'axe', 1, 8);
INSERT INTO asset_state_rewards (asset_state_reward_id, asset_state_id, level, resource_id, quantity, probability, version) VALUES
 (2401, 2401, 1, 'silver', 100, 0.5, 13),
 (2402, 2401, 1, 'gold', 2, 0.5, 13);
-- On sale: the cabin at 20% off (premium_asset_helper_sale); for swords (cost_<resource> properties): the bear (helper_axe_sale), the cabin and the oak tree (asset_axe_sale lists featured assets and the asset-sale nodes' buildings).
UPDATE assets SET sale_discount = 20 WHERE asset_id = 'house2';
INSERT INTO asset_properties (asset_property_id, asset_id, level, name, value, version) VALUES
 (2401, 'bear', 1, 'cost_axe', '10', 8),
 (2402, 'house2', 1, 'cost_axe', '5', 15),
 (2403, 'oaktree', 1, 'cost_axe', '2', 25);
INSERT INTO popup_definitions (popup_definition_id, title, description, announcer_image, version) VALUES
 ('helper_axe_sale', 'Helpers for Swords', 'Hire a helper for swords', NULL, 8),
 ('asset_axe_sale', 'Decor for Swords', 'Buy decorations for swords', NULL, 8),
 ('progressive_sale', 'Progressive Sale', 'silver_chest;silver_pouch', NULL, 17),
 ('base_sale', 'Building Sale', 'Buildings at a discount for a limited time', 'panda.png', 20),
 ('town_news', 'Town News', 'New ships arrive at the harbour this week', 'Read more;https://example.org/news', 19),
 ('SURVEY_REWARD_POPUP', 'Thank you;Your reward for the survey', 'silver:100', 'Collect', 14);
-- Bundles (billed through the store; product ids as the store knows them) and the survey's reward plan.
INSERT INTO plans (plan_id, name, description, cost, min_level, probability, product_identification_number, is_disabled_via_ab_testing, version, backed_plan, cost_gold, cost_silver, cost_cheer, cost_axe, cost_energy, discount_cost, start_sale_time, expiry_sale_time, display_order, expiry_sale_duration, is_for_payer) VALUES
 (2401, 'starter_pack_1', 'Starter Pack', 1.99, 1, 0, 'starter_pack_1', 0, 8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0),
 (2402, 'bundle_small', 'Small Bundle', 0.99, 1, 0, 'bundle_small', 0, 8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0),
 (2403, 'bundle_large', 'Large Bundle', 4.99, 1, 0, 'bundle_large', 0, 8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0),
 (2404, 'survey_reward', 'Survey reward', 0, 1, 0, NULL, 0, 8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0);
INSERT INTO plan_items (plan_item_id, plan_id, item_type, item_id, quantity, sale_percentage, preprog_sale_percentage, version) VALUES
 (2401, 2401, 'resource', 'silver', 500, 0, 0, 8),
 (2402, 2401, 'resource', 'gold', 10, 0, 0, 8),
 (2403, 2402, 'resource', 'silver', 200, 0, 0, 8),
 (2404, 2403, 'resource', 'gold', 20, 0, 0, 8),
 (2405, 2403, 'resource', 'axe', 10, 0, 0, 8),
 (2406, 2404, 'resource', 'silver', 100, 0, 0, 8);
-- The survey (text: heading:intro): a choice, then a free answer (options by template; a question lists the options of its template).
INSERT INTO surveys (survey_id, plan, text, start_time, end_time) VALUES
 (1, 'survey_reward', 'Survey:Tell us about your town and get 100 silver', NULL, NULL);
INSERT INTO questions (question_id, template, text, display_order, survey) VALUES
 (1, 1, 'What do you like best in town?', 1, 1),
 (2, 2, 'What should the town have next?', 2, 1);
INSERT INTO options (option_id, template, text, type, display_order) VALUES
 (1, 1, 'Building', 'radio', 1),
 (2, 1, 'Quests', 'radio', 2),
 (3, 1, 'Mini games', 'radio', 3),
 (4, 2, '', 'textbox', 1);
INSERT INTO popup_definitions (popup_definition_id, title, description, announcer_image, version) VALUES
 ('bundle_sale', 'Starter Pack', 'Silver and gold for a good start', NULL, 8),
 ('last_chance_bundle_sale', 'Last Chance', 'The starter pack is almost gone', NULL, 8),
 ('BUNDLE_REDIRECT', 'All bundles bought', 'More bundles wait in the shop', 'OKAY', 8),
 ('static_location_intro_popup', 'The Ruins', 'Old ruins lie past the hills. Go and see!', NULL, 8),
 ('location_intro_popup', 'Atlantis', 'Your town:Build the portal:Sail to Atlantis', 'townhall:sw_portal_atlantis:atlantis', 24);
-- Places (D18): the portal to Atlantis (sold in the market's specials, which LocationIntroPopup opens until the player has one), a ruin still broken (no activity leads on from there: its name and description say what it waits for; "last" is its restored look), the entry to the ruins scene.
INSERT INTO asset_categories (asset_category_id, name, description, display_order, main_resource, speedup_resource, hide_in_market, single_asset, walkable, actor_class, version) VALUES
 ('ruins', 'Ruins', 'Old ruins', 8, NULL, NULL, 1, 0, 0, NULL, 8),
 ('specials', 'Specials', 'Special buildings', 9, 'silver', 'gold', 0, 0, 0, NULL, 24);
INSERT INTO assets (asset_id, name, description, asset_category_id, asset_sub_category_id, bundle_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, max_regenerate_count, is_premium, material, sale_discount, tile_type, flags, imageZipMd5, max_allowed, expired, marketImageMd5) VALUES
 ('sw_portal_atlantis', 'Portal', 'The way to Atlantis', 'specials', NULL, NULL, 1, 1, 1, 1, 0, 0, 5, 0, 0, NULL, 0, 'land', 0, NULL, 1, 0, NULL),
 ('ruin_temple', 'Old Temple', 'It waits for the town to grow', 'ruins', NULL, NULL, 1, 1, 1, 1, 0, 0, 1, 0, 0, NULL, 0, 'land', 0, NULL, 1, 0, NULL),
 ('sw_entry_ruins', 'Path to the Ruins', 'Leads to the ruins', 'decorations', NULL, NULL, 1, 1, 1, 1, 0, 0, 6, 0, 0, NULL, 0, 'land', 0, NULL, 1, 0, NULL);
INSERT INTO asset_states (asset_state_id, asset_id, name, state, activity_id, next_id, width, height, activity_duration) VALUES
 (2410, 'sw_portal_atlantis', 'last', 'last', NULL, NULL, 0, 0, 0),
 (2411, 'ruin_temple', 'broken', 'broken', NULL, NULL, 0, 0, 0),
 (2412, 'ruin_temple', 'last', 'last', NULL, NULL, 0, 0, 0),
 (2413, 'sw_entry_ruins', 'last', 'last', NULL, NULL, 0, 0, 0);
INSERT INTO asset_costs (asset_cost_id, asset_id, resource_id, quantity, version) VALUES
 (2402, 'sw_portal_atlantis', 'silver', 500, 24);
INSERT INTO game_params (game_param_id, unit, value, version) VALUES ('show_location_icon', NULL, 'true', 24);
-- Atlantis's first border (the stand-in's starting-town-atlantis.txt outlines its land; a location's ids carry its
-- prefix, GameLocation.isSupported; art in bgs/loc_atlantis_borders), opened like the home town's first border.
INSERT INTO assets (asset_id, name, description, asset_category_id, asset_sub_category_id, bundle_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, max_regenerate_count, is_premium, material, sale_discount, tile_type, flags, imageZipMd5, max_allowed, expired, marketImageMd5) VALUES
 ('loc_atlantis_firstborder', 'Border', 'The edge of the map', 'bgs', NULL, NULL, 1, 0, 1, 1, 0, 0, 0, 0, 0, NULL, 0, 'land', 0, NULL, 0, 0, NULL);
INSERT INTO asset_states (asset_state_id, asset_id, name, state, activity_id, next_id, width, height, activity_duration) VALUES
 (2490, 'loc_atlantis_firstborder', 'last', 'last', 'expand', NULL, 0, 0, 10);
INSERT INTO asset_costs (asset_cost_id, asset_id, resource_id, quantity, version) VALUES (2490, 'loc_atlantis_firstborder', 'silver', 200, 24);
-- The snow location's first border (starting-town-snow.txt; art in bgs/loc_snow_borders), as Atlantis's.
INSERT INTO assets (asset_id, name, description, asset_category_id, asset_sub_category_id, bundle_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, max_regenerate_count, is_premium, material, sale_discount, tile_type, flags, imageZipMd5, max_allowed, expired, marketImageMd5) VALUES
 ('loc_snow_firstborder', 'Border', 'The edge of the map', 'bgs', NULL, NULL, 1, 0, 1, 1, 0, 0, 0, 0, 0, NULL, 0, 'land', 0, NULL, 0, 0, NULL);
INSERT INTO asset_states (asset_state_id, asset_id, name, state, activity_id, next_id, width, height, activity_duration) VALUES
 (2491, 'loc_snow_firstborder', 'last', 'last', 'expand', NULL, 0, 0, 10);
INSERT INTO asset_costs (asset_cost_id, asset_id, resource_id, quantity, version) VALUES (2491, 'loc_snow_firstborder', 'silver', 200, 25);
-- The market's featured tab (category featureds): the seeds the seed sales send the player to plant (game params
-- <golden|silver>_seed_sale_assets_bundle_<n> list them; a silver seed's param gives the levels it is offered at).
INSERT INTO asset_categories (asset_category_id, name, description, display_order, main_resource, speedup_resource, hide_in_market, single_asset, walkable, actor_class, version) VALUES
 ('featureds', 'Featured', 'On sale now', 0, NULL, NULL, 0, 0, 0, NULL, 9);
INSERT INTO assets (asset_id, name, description, asset_category_id, asset_sub_category_id, bundle_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, max_regenerate_count, is_premium, material, sale_discount, tile_type, flags, imageZipMd5, max_allowed, expired, marketImageMd5) VALUES
 ('sw_silver_seed', 'Silver Seed', 'Grows silver or swords', 'trees', NULL, NULL, 1, 5, 1, 1, 0, 0, 3, 0, 0, NULL, 0, 'land', 0, NULL, 5, 0, NULL);
INSERT INTO asset_costs (asset_cost_id, asset_id, resource_id, quantity, version) VALUES
 (2401, 'sw_silver_seed', 'silver', 50, 9);
INSERT INTO asset_states (asset_state_id, asset_id, name, state, activity_id, next_id, width, height, activity_duration) VALUES
 (2414, 'sw_silver_seed', 'last', 'last', 'harvest', 2414, 0, 0, 30);
INSERT INTO asset_state_rewards (asset_state_reward_id, asset_state_id, level, resource_id, quantity, probability, version) VALUES
 (2403, 2414, 1, 'silver', 80, 0.5, 9),
 (2404, 2414, 1, 'axe', 2, 0.5, 9);
INSERT INTO game_params (game_param_id, unit, value, version) VALUES
 ('golden_seed_sale_assets_bundle_1', NULL, 'sw_golden_seed_orange', 22),
 ('silver_seed_sale_assets_bundle_1', NULL, 'sw_silver_seed', 22),
 ('sw_silver_seed', NULL, 'min_level:1;max_level:99', 22);

-- ---------------------------------------------------------------------------------------------
-- Features and mini-games: SaleSystem switches a feature on from xp level 2 while now is in its window; name/desc label its PopupAgg entry.
-- ---------------------------------------------------------------------------------------------

-- The feature schedule: every window open from 2020 to 2099, for everyone (is_payer 1, both user states).
INSERT INTO features_and_sales (features_and_sale_id, feature_name, priority, start_time, end_time, min_level, app_version, extra_info, extra_info_2, is_payer, activate_for_both, name, desc) VALUES
 (1, 'spin_wheel', 20, '2020-01-01 00:00:00', '2099-12-31 00:00:00', 2, '', NULL, NULL, 1, 1, 'Spin the Wheel', 'Spin for prizes'),
 (2, 'three_door', 20, '2020-01-01 00:00:00', '2099-12-31 00:00:00', 2, '', NULL, NULL, 1, 1, 'Three Doors', 'Open a door, take its prize'),
 (3, 'punch_mini_game', 20, '2020-01-01 00:00:00', '2099-12-31 00:00:00', 2, '', NULL, NULL, 1, 1, 'Punch Out', 'Punch the board for prizes'),
 (4, 'dice_game', 20, '2020-01-01 00:00:00', '2099-12-31 00:00:00', 2, '', NULL, NULL, 1, 1, 'Dice Game', 'Roll the dice'),
 (5, 'crystal_ball', 20, '2020-01-01 00:00:00', '2099-12-31 00:00:00', 2, '', NULL, NULL, 1, 1, 'Crystal Ball', 'Ask the crystal ball'),
 (6, 'memory_mini_game', 20, '2020-01-01 00:00:00', '2099-12-31 00:00:00', 2, '', NULL, NULL, 1, 1, 'Memory Game', 'Find the treasures'),
 (7, 'flick_n_win_mini_game', 20, '2020-01-01 00:00:00', '2099-12-31 00:00:00', 2, '', '5', NULL, 1, 1, 'Flick n Win', 'Flick to find the pieces'),
 (8, 'raffle_mini_game', 20, '2020-01-01 00:00:00', '2099-12-31 00:00:00', 2, '', 'fountain', NULL, 1, 1, 'Raffle', 'Win a fountain'),
 (9, 'scratchoff_ticket_sale', 20, '2020-01-01 00:00:00', '2099-12-31 00:00:00', 2, '', NULL, NULL, 1, 1, 'Scratch Off', 'Scratch a ticket for prizes'),
 (10, 'bingo', 20, '2020-01-01 00:00:00', '2099-12-31 00:00:00', 2, '', NULL, NULL, 1, 1, 'Bingo', 'Buy a card for the next round'),
 (11, 'dungeon_feature', 20, '2020-01-01 00:00:00', '2099-12-31 00:00:00', 2, '', NULL, NULL, 1, 1, 'Dungeon', 'Explore the dungeon for treasure'),
 (12, 'snl_popup', 20, '2020-01-01 00:00:00', '2099-12-31 00:00:00', 2, '', NULL, NULL, 1, 1, 'Snakes and Ladders', 'Roll your way to the top'),
 (13, 'mystery_box', 20, '2020-01-01 00:00:00', '2099-12-31 00:00:00', 2, '', NULL, NULL, 1, 1, 'Mystery Box', 'Open a box for a surprise'),
 (14, 'bonus_center', 20, '2020-01-01 00:00:00', '2099-12-31 00:00:00', 2, '', 'q_build_home', NULL, 1, 1, 'Bonus Center', 'Rewards for your tasks'),
 (16, 'sale_balloon', 20, '2020-01-01 00:00:00', '2099-12-31 00:00:00', 2, '', 'duration:2', 'balloonist:0', 1, 1, 'Sale Balloon', 'Catch the balloon for a discount'),
 (15, 'individual_challenge', 20, '2020-01-01 00:00:00', '2099-12-31 00:00:00', 2, '', NULL, NULL, 1, 1, 'Challenge', 'Finish the challenge for a prize'),
 (99, 'popup_agg', 1, '2020-01-01 00:00:00', '2099-12-31 00:00:00', 2, '', NULL, NULL, 1, 1, 'Notifications', 'What is on in town');

-- The mini games' plays (collectables) and the plans that sell them for gold or silver (MorePunchPopUp offers three punch_out plans).
INSERT INTO collectables (collectable_id, name, description, display_order, exchange_count, max_count, grade) VALUES
 ('spin_ticket', 'Spin', 'A turn of the wheel', 1, 0, 99, 0),
 ('door_key', 'Door Key', 'Opens one door', 2, 0, 99, 0),
 ('crystal_fortune', 'Fortune', 'One look into the crystal ball', 3, 0, 99, 0),
 ('punch', 'Punch', 'One punch on the board', 4, 0, 99, 0),
 ('scratch_ticket', 'Scratch Ticket', 'A ticket to scratch', 5, 0, 99, 0),
 ('raffle_ticket', 'Raffle Ticket', 'A ticket in the draw', 6, 0, 99, 0);
INSERT INTO plans (plan_id, name, description, cost, min_level, probability, product_identification_number, is_disabled_via_ab_testing, version, backed_plan, cost_gold, cost_silver, cost_cheer, cost_axe, cost_energy, discount_cost, start_sale_time, expiry_sale_time, display_order, expiry_sale_duration, is_for_payer) VALUES
 (101, 'spin_wheel', '3 spins', 0, 1, 0, NULL, 0, 3, 0, 2, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0),
 (102, 'three_door_key', '3 keys', 0, 1, 0, NULL, 0, 3, 0, 2, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0),
 (103, 'crystal_ball', '3 fortunes', 0, 1, 0, NULL, 0, 3, 0, 2, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0),
 (104, 'punch_out', '10 punches', 0, 1, 0, NULL, 0, 3, 0, 2, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0),
 (107, 'punch_out', '25 punches', 0, 1, 0, NULL, 0, 3, 0, 4, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0),
 (108, 'punch_out', '60 punches', 0, 1, 0, NULL, 0, 3, 0, 8, 0, 0, 0, 0, 0, 0, 0, 3, 0, 0),
 (105, 'scratch_off_ticket', '3 tickets', 0, 1, 0, NULL, 0, 3, 0, 2, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0),
 (106, 'raffle_ticket', '1 ticket', 0, 1, 0, NULL, 0, 3, 0, 0, 50, 0, 0, 0, 0, 0, 0, 1, 0, 0),
 (201, 'mystery_box_small', 'A small mystery box', 0, 1, 0, NULL, 0, 3, 0, 3, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0);
INSERT INTO plan_items (plan_item_id, plan_id, item_type, item_id, quantity, sale_percentage, preprog_sale_percentage, version) VALUES
 (101, 101, 'collectableid', 'spin_ticket', 3, 0, 0, 3),
 (102, 102, 'collectableid', 'door_key', 3, 0, 0, 3),
 (103, 103, 'collectableid', 'crystal_fortune', 3, 0, 0, 3),
 (104, 104, 'collectableid', 'punch', 10, 0, 0, 3),
 (107, 107, 'collectableid', 'punch', 25, 0, 0, 3),
 (108, 108, 'collectableid', 'punch', 60, 0, 0, 3),
 (105, 105, 'collectableid', 'scratch_ticket', 3, 0, 0, 3),
 (106, 106, 'collectableid', 'raffle_ticket', 1, 0, 0, 3);

-- Prizes by feature_type, drawn by probability (memory: a chest a round; mystery_box_<plan name>; questId:taskId; saleballoon: % off, picture saleballoon/<imagename>).
INSERT INTO feature_rewards (feature_reward_id, feature_type, reward_type, reward, quantity, probability, imagename, version) VALUES
 (1, 'spin_wheel', 'resource', 'silver', 50, 0.4, NULL, 3),
 (2, 'spin_wheel', 'resource', 'axe', 2, 0.3, NULL, 3),
 (3, 'spin_wheel', 'resource', 'energy', 5, 0.2, NULL, 3),
 (4, 'spin_wheel', 'resource', 'gold', 1, 0.1, NULL, 3),
 (11, 'three_door', 'resource', 'silver', 100, 0.5, NULL, 3),
 (12, 'three_door', 'resource', 'axe', 3, 0.3, NULL, 3),
 (13, 'three_door', 'resource', 'gold', 2, 0.2, NULL, 3),
 (21, 'crystal_ball', 'resource', 'silver', 50, 0.6, NULL, 3),
 (22, 'crystal_ball', 'resource', 'energy', 5, 0.4, NULL, 3),
 (31, 'punch_out', 'resource', 'silver', 20, 0.7, NULL, 3),
 (32, 'punch_out', 'resource', 'gold', 1, 0.3, NULL, 3),
 (41, 'scratch_off', 'resource', 'silver', 100, 0.7, NULL, 3),
 (42, 'scratch_off', 'resource', 'gold', 3, 0.3, NULL, 3),
 (51, 'memory_mini_game', 'resource', 'silver', 100, 1.0, NULL, 3),
 (61, 'mystery_box_mystery_box_small', 'resource', 'silver', 300, 0.7, NULL, 3),
 (62, 'mystery_box_mystery_box_small', 'resource', 'gold', 5, 0.3, NULL, 3),
 (71, 'q_build_home:t_build_home', 'resource', 'gold', 2, 1.0, NULL, 3),
 (72, 'individual_challenge_1:ic_townhall_rent', 'resource', 'gold', 3, 1.0, NULL, 3),
 (81, 'saleballoon', 'resource', 'gold', 20, 0.5, 'gold.png', 3),
 (82, 'saleballoon', 'resource', 'silver', 30, 0.5, 'silver.png', 3);

-- The sale balloon's flyer: citizen balloonist (extra_info_2 citizen:flippable), animations walk_downleft and activity_waving (the burst after a tap).
INSERT INTO citizens (citizen_id, name, num_tiles_x, num_tiles_y, imageZipMd5, version) VALUES
 ('balloonist', 'Balloonist', 1, 1, NULL, 3);
INSERT INTO sprite_animations (sprite_animation_id, type, target, ui_level, activity, name, xpos, ypos, fps, continuous, level_dependent) VALUES
 (3, 'citizen', 'balloonist', 0, 'walk_downleft', 'balloonist_walk', 0, 0, 8, 1, 0),
 (4, 'citizen', 'balloonist', 0, 'activity_waving', 'balloonist_burst', 0, 0, 8, 0, 0);

-- Slot payouts by type: the dungeon's and the snakes-and-ladders' treasures, and bingo's prize (bingo_row serves every pattern).
INSERT INTO slot_payouts (slot_payout_id, slot_machine_id, type, reward, quantity, probablity, version) VALUES
 (1, 0, 'dungeon', 'silver', 50, 0.7, 3),
 (2, 0, 'dungeon', 'gold', 1, 0.3, 3),
 (3, 0, 'snl', 'silver', 200, 0.8, 3),
 (4, 0, 'snl', 'gold', 2, 0.2, 3),
 (5, 0, 'bingo_row', 'gold', 5, 1.0, 3);

-- Popup texts: dungeon board (announcer_image = a tile's price), treasure (button text;url) and continue after a trap (its price), snakes-and-ladders price and prize, mystery box intro (sub|sub|bottom, 4 pictures).
INSERT INTO popup_definitions (popup_definition_id, title, description, announcer_image, version) VALUES
 ('DUNGON_POPUP', 'Dungeon', 'Tap a tile to explore it', 'axe:1', 3),
 ('DUNGON_REWARD_POPUP', 'Treasure!;You found', 'silver:0', 'Collect;', 3),
 ('SNL_POPUP', 'Snakes and Ladders', 'Buy a game, then roll the die', 'silver:100', 3),
 ('CONTINUE_POPUP', 'Trapped!', 'A snake bit you. Pay to explore on, or close to leave the dungeon.', 'gold:1', 25),
 ('SNL_REWARD_RESOURCE', 'You won!;The top of the board pays', '', 'Collect;', 25),
 ('mystery_box_intro_popup', 'Mystery Box', 'A box full of surprises|Silver or gold inside|Open one now', 'box_small.png|glow.png|leaves.png|announcer.png', 3);

-- The snakes-and-ladders board: 30 cells; ladders 2-12, 9-21; snakes 16-4, 27-8.
INSERT INTO game_params (game_param_id, unit, value, version) VALUES
 ('snl', NULL, '30;2-12,9-21,16-4,27-8', 3);
-- The chance that exploring a dungeon tile springs a trap, by row (top row first: the exit's row is the most dangerous).
INSERT INTO game_params (game_param_id, unit, value, version) VALUES
 ('dungeon_trap_probability', NULL, '0.3,0.25,0.2,0.15,0.1', 25);

-- Mystery box: a box (sub type = its plan's name; value name|short|image|opening|back 2|back 3); its prizes are feature_type mystery_box_<plan name>.
INSERT INTO feature_meta_data (feature_meta_data_id, feature_type, feature_identifier, feature_sub_type, value, version) VALUES
 (1, 'mystery_box', 1, 'mystery_box_small', 'Small Box|Small|box_small.png|What is inside?|Silver or gold inside|', 3);

-- Individual challenge: a quest whose id starts individual_challenge and its task (its reward: feature_rewards questId:taskId;
-- its extra dependency show_energy_bar_on_main_hud puts the energy bar on the HUD while it runs, Quest/QuestTask).
INSERT INTO quests (quest_id, name, description, quest_complete_text, subtitle, finished_description, bundle_id, skipcost, delta_end_time, parent, dsi, actual_start_time, user_start_time, user_end_time, special_description, restoretime, special_gold_cost, visible, priority, quest_icon, quest_announcer, quest_outro_announcer) VALUES
 ('individual_challenge_1', 'Rent Day', 'Collect rent from the town hall.', 'Challenge done!', 'Challenge', 'The rent is in.', NULL, 2, 0, NULL, 0, NULL, NULL, NULL, NULL, 0, NULL, 1, 3, 'bear', 'bear', 'bear');
INSERT INTO asset_activity_tasks (asset_activity_task_id, asset_id, activity_id, version) VALUES
 (3, 'townhall', 'harvest', 3);
INSERT INTO quest_tasks (quest_task_id, quest_id, activity_task_type, activity_task_index, required_quantity, front_description, back_description, icon_image, link_to_market, skip_cost, extra_dependencies, display_order, version) VALUES
 ('ic_townhall_rent', 'individual_challenge_1', 'asset_activity', 3, 1, 'Collect from the town hall', 'Tap the town hall when its rent is ready', NULL, 0, 1, 'show_energy_bar_on_main_hud=1', 1, 12);

-- The new bonus center (bonus_center_new): its To-Do list is the active quests named in extra_info whose id holds
-- bonuscenter_social_ (User.getBonusCenterSocialQuests); a task's reward is the feature_rewards row questId:taskId, read
-- by the INV_BON_DEAL prefix (BonusCenterSocialModel), so the quest's id starts with it. GO! opens the market at the task's asset.
INSERT INTO features_and_sales (features_and_sale_id, feature_name, priority, start_time, end_time, min_level, app_version, extra_info, extra_info_2, is_payer, activate_for_both, name, desc) VALUES
 (17, 'bonus_center_new', 20, '2020-01-01 00:00:00', '2099-12-31 00:00:00', 2, '', 'INV_BON_DEAL_bonuscenter_social_1', NULL, 1, 1, 'Bonus Boat', 'Rewards for your tasks');
INSERT INTO quests (quest_id, name, description, quest_complete_text, subtitle, finished_description, bundle_id, skipcost, delta_end_time, parent, dsi, actual_start_time, user_start_time, user_end_time, special_description, restoretime, special_gold_cost, visible, priority, quest_icon, quest_announcer, quest_outro_announcer) VALUES
 ('INV_BON_DEAL_bonuscenter_social_1', 'Bonus Boat', 'Grow the town for bonus rewards.', 'Bonus earned!', 'Bonus', 'The bonus is yours.', NULL, 2, 0, NULL, 0, NULL, NULL, NULL, NULL, 0, NULL, 0, 3, 'bear', 'bear', 'bear');
INSERT INTO quest_dependencies (quest_dependency_id, quest_id, dependson_quest_id, version) VALUES
 (43, 'INV_BON_DEAL_bonuscenter_social_1', NULL, 25);
INSERT INTO quest_tasks (quest_task_id, quest_id, activity_task_type, activity_task_index, required_quantity, front_description, back_description, icon_image, link_to_market, skip_cost, extra_dependencies, display_order, version) VALUES
 ('bcs_build_homes', 'INV_BON_DEAL_bonuscenter_social_1', 'asset_activity', 1, 2, 'Build two cottages', 'Buy them in the market', NULL, 1, 1, NULL, 1, 25),
 ('bcs_collect_rents', 'INV_BON_DEAL_bonuscenter_social_1', 'asset_activity', 2, 2, 'Collect rent twice', 'Tap a cottage when its rent is ready', NULL, 1, 1, NULL, 2, 25);
INSERT INTO feature_rewards (feature_reward_id, feature_type, reward_type, reward, quantity, probability, imagename, version) VALUES
 (91, 'INV_BON_DEAL_bonuscenter_social_1:bcs_build_homes', 'resource', 'gold', 2, 1.0, NULL, 25),
 (92, 'INV_BON_DEAL_bonuscenter_social_1:bcs_collect_rents', 'resource', 'silver', 100, 1.0, NULL, 25);

-- Bingo: a round a week (52 from 1 Dec 2026 20:00 GMT), tickets on sale from the start (buy 4 of 6 cards); nums = each round's draw order of 1-75.
INSERT INTO bingos (bingo_id, name, desc, rounds, tickets_shown, play_time, round_interval, ticket_cost_amount, ticket_cost_resource, nums, purchase_start_time, round_start_time) VALUES
 (1, 'Bingo', 'A bingo round every week', 52, 6, 135, 604800, 2, 'gold', '[[56,44,33,70,39,24,1,17,22,25,60,58,75,40,34,11,14,59,46,2,29,49,23,18,31,32,72,21,30,45,43,12,74,52,35,71,61,19,9,57,3,73,68,26,48,54,55,38,50,41,15,67,37,53,4,62,36,63,16,64,27,66,6,5,28,65,8,47,13,69,10,7,51,20,42],
[52,46,1,26,28,34,33,47,12,14,17,27,60,24,9,59,15,48,3,58,56,13,8,69,64,40,7,35,73,42,41,11,62,50,2,72,25,19,29,61,68,4,67,43,55,31,18,65,5,30,38,32,39,23,45,70,21,53,57,51,75,36,49,74,6,71,63,20,44,22,54,66,16,10,37],
[53,17,25,61,32,27,70,16,23,69,51,57,15,10,6,60,56,38,43,3,28,58,12,35,18,62,66,67,39,72,75,22,8,11,29,14,5,13,52,49,41,31,7,59,46,47,26,36,65,50,73,4,64,44,42,71,33,55,45,9,21,68,40,48,54,19,1,37,34,24,63,2,74,30,20],
[29,5,71,46,48,37,57,38,60,14,1,64,10,66,28,54,30,73,72,65,8,70,25,69,58,75,12,20,36,7,9,31,18,49,2,53,32,61,43,59,26,16,13,40,51,41,22,33,52,35,15,50,23,11,24,74,17,55,45,6,56,42,63,39,4,19,47,68,27,3,67,21,62,34,44],
[6,32,50,66,4,70,24,29,61,49,3,8,44,65,54,27,69,20,26,35,59,15,71,47,5,41,18,55,67,33,25,16,19,37,64,45,14,13,28,46,34,7,57,1,63,9,48,36,73,74,72,31,39,53,40,75,42,68,30,58,38,10,2,17,22,21,11,52,60,51,12,43,56,23,62],
[1,44,38,59,54,48,65,23,75,43,28,74,60,20,24,15,19,52,55,12,57,4,10,73,7,30,70,41,22,3,11,37,26,69,27,9,47,50,61,17,34,16,46,31,35,51,56,18,45,64,53,39,63,40,21,71,5,58,49,2,66,29,33,13,6,36,25,32,8,14,62,72,68,67,42],
[36,13,22,14,16,2,62,61,73,45,27,42,68,55,23,11,38,56,63,25,24,58,20,64,31,30,39,1,71,67,29,74,49,4,48,54,21,32,37,60,35,10,75,53,69,28,9,52,72,65,66,18,17,6,7,15,51,8,5,33,19,40,34,43,50,70,57,59,44,3,47,12,41,46,26],
[12,46,52,11,55,72,18,49,37,70,44,19,60,54,30,41,25,48,8,10,17,39,74,63,61,6,50,34,53,24,21,5,62,71,4,73,66,9,57,22,15,14,20,56,26,67,32,51,28,42,43,7,29,16,31,59,13,36,64,47,2,1,69,33,3,45,35,23,65,58,38,27,68,75,40],
[52,71,29,7,48,35,50,62,16,18,70,74,47,45,14,13,4,12,5,51,64,37,8,42,31,30,23,55,44,22,27,54,9,68,28,33,56,40,19,75,67,21,25,39,72,59,34,57,60,15,41,69,20,2,58,3,38,66,10,63,53,17,6,73,32,26,65,36,61,11,49,43,1,24,46],
[12,47,21,35,8,65,6,26,11,46,2,53,75,28,52,70,48,23,29,24,55,16,57,58,36,43,51,25,67,60,15,72,73,38,14,7,18,32,4,62,1,74,37,56,20,45,54,17,22,71,39,63,13,42,41,40,3,50,19,44,66,69,5,49,64,59,30,27,31,34,10,33,61,9,68],
[36,32,3,39,29,6,16,73,31,40,59,44,66,75,62,45,35,12,7,11,43,14,9,48,37,72,61,50,60,2,33,34,69,18,28,42,41,38,65,70,5,24,17,19,53,46,13,56,26,55,49,57,67,22,54,8,68,25,23,27,10,74,20,52,58,71,1,21,4,51,63,64,30,47,15],
[38,4,52,2,30,10,25,65,24,49,27,40,34,45,47,56,23,60,21,35,46,1,73,19,66,67,51,55,3,18,62,12,6,57,13,53,9,28,41,70,29,15,68,32,64,14,5,50,58,11,8,59,43,36,31,20,16,69,26,72,42,74,48,33,39,75,44,54,61,22,17,71,7,63,37],
[2,54,14,31,27,22,18,43,12,21,35,75,11,47,62,37,65,24,39,8,48,13,46,19,33,49,41,57,4,25,23,28,68,38,20,70,59,9,64,69,36,6,71,42,45,73,44,72,74,10,15,7,51,16,29,30,66,34,53,60,26,67,1,63,61,55,5,17,3,40,56,58,52,50,32],
[63,39,34,21,62,36,22,31,28,46,8,9,16,18,43,29,25,3,37,73,38,56,6,67,23,2,58,53,49,59,42,35,61,10,4,27,41,45,12,51,40,7,57,17,47,68,15,50,20,60,32,14,66,72,70,69,19,52,1,13,26,65,24,74,44,5,75,71,48,55,30,33,11,54,64],
[63,52,32,43,33,64,47,19,37,14,73,7,15,12,38,39,8,70,42,61,75,10,28,72,71,23,34,9,50,20,51,57,18,53,22,65,55,17,62,5,30,44,25,3,26,67,69,68,41,2,60,48,58,21,59,29,35,24,13,31,66,4,6,56,40,46,49,27,16,54,45,74,36,11,1],
[25,52,73,57,33,20,44,1,23,2,49,39,45,4,22,13,61,56,55,38,10,64,67,68,50,37,43,48,60,46,62,24,34,18,72,19,8,58,16,30,71,9,15,12,29,65,27,54,14,6,40,17,63,7,28,70,69,35,36,75,3,74,5,53,32,21,51,26,66,11,47,59,41,42,31],
[2,28,8,19,47,44,69,35,36,53,15,31,11,42,57,9,37,75,74,52,34,29,67,13,4,33,32,73,18,72,26,59,56,5,20,12,49,27,21,64,45,55,54,62,51,60,68,22,24,3,14,65,40,46,63,41,71,1,43,61,50,17,39,58,23,66,48,10,70,25,7,16,30,38,6],
[14,68,69,75,63,30,44,17,67,54,71,18,60,64,46,22,16,39,73,8,28,53,38,29,45,49,58,70,35,2,41,31,3,61,20,13,32,25,7,5,43,34,65,19,23,57,62,33,48,24,40,37,6,26,66,42,10,36,4,72,9,11,50,59,47,74,12,15,55,21,56,1,27,52,51],
[19,69,10,14,36,64,22,56,27,75,38,15,20,8,18,45,4,41,58,44,21,13,46,72,34,17,47,25,11,51,52,39,43,35,3,37,62,53,6,24,28,23,9,5,7,26,31,60,66,65,57,49,61,74,30,67,68,1,2,12,63,33,29,48,73,55,32,70,54,40,71,59,50,16,42],
[63,30,14,70,28,16,56,42,71,47,58,74,64,45,68,23,1,67,22,9,57,73,2,32,20,6,50,15,3,39,54,43,10,37,55,40,46,61,35,52,7,38,49,36,29,24,75,4,69,8,17,53,51,60,25,21,44,18,66,11,26,12,13,5,48,41,31,72,34,27,62,65,33,19,59],
[65,25,62,15,27,12,21,66,75,19,61,33,47,57,22,63,49,50,37,20,28,48,30,44,8,6,13,35,45,59,2,42,58,60,32,34,51,38,23,36,4,56,17,26,64,43,55,41,5,74,69,10,68,16,52,73,9,11,31,54,40,24,70,18,71,53,29,72,67,14,39,46,1,7,3],
[52,24,27,65,43,15,74,9,3,2,12,59,7,62,69,10,66,75,31,53,39,26,38,54,32,70,35,50,61,8,20,63,25,37,21,40,13,64,47,72,1,33,6,68,42,19,57,67,51,28,44,36,41,18,4,46,17,55,45,73,48,71,22,16,5,30,34,14,29,23,58,11,60,56,49],
[60,24,15,54,57,34,61,72,33,48,44,64,13,32,37,70,36,30,27,51,17,20,11,29,23,2,10,40,12,1,38,28,22,21,42,55,39,66,52,31,74,59,75,67,41,65,3,8,50,14,16,7,25,46,49,56,5,43,58,35,63,62,53,26,47,68,69,9,71,18,6,73,4,19,45],
[16,39,70,56,20,31,4,25,3,58,30,27,40,22,29,60,50,12,34,35,5,52,49,42,67,44,59,18,46,9,10,61,65,2,28,47,66,73,43,62,21,48,71,36,55,51,6,41,8,57,32,15,69,14,53,19,11,72,17,33,54,23,38,64,24,74,13,63,45,75,7,37,26,68,1],
[71,74,51,37,70,4,34,12,27,29,63,66,75,2,57,6,56,23,22,62,67,40,8,38,73,24,48,9,5,36,33,19,15,49,26,1,3,30,53,14,46,44,41,55,54,18,28,50,59,68,52,10,72,61,58,43,11,7,47,17,13,64,16,21,45,42,32,69,20,39,35,25,65,31,60],
[65,6,16,68,61,28,29,70,15,54,25,32,20,55,45,10,36,44,9,19,39,43,52,21,38,40,74,1,47,49,58,18,17,4,56,8,48,26,12,75,73,27,22,57,71,41,69,64,31,60,62,72,30,37,7,23,34,13,51,46,11,66,35,33,5,14,63,50,2,42,24,67,53,3,59],
[48,51,11,67,14,54,70,55,2,26,68,39,13,29,64,27,72,15,37,8,5,75,71,45,66,69,36,3,7,56,22,58,73,34,9,65,43,4,25,50,10,24,6,41,40,62,32,59,21,20,42,16,23,18,57,47,52,1,31,12,44,28,63,33,49,35,30,74,61,17,38,60,53,46,19],
[65,13,41,66,20,49,56,69,53,9,75,38,6,17,74,26,47,44,55,4,52,42,51,14,23,33,36,40,29,25,59,31,7,22,3,71,2,46,12,5,27,28,24,50,19,43,63,37,68,70,21,57,1,48,39,35,11,67,73,32,45,10,58,60,62,8,64,61,18,30,54,34,16,72,15],
[73,61,71,15,54,50,23,8,66,24,11,19,74,49,55,44,29,38,22,9,18,68,5,32,52,21,46,42,60,2,28,34,53,75,30,51,14,72,48,10,62,69,40,58,33,56,70,67,31,13,3,1,7,20,59,4,37,35,63,57,36,47,26,6,12,17,39,41,25,43,16,64,27,45,65],
[75,7,5,33,69,66,51,48,15,25,34,63,52,38,27,57,67,35,45,39,26,23,40,13,46,64,22,21,72,49,59,3,42,17,30,32,36,19,54,10,24,4,12,29,16,37,47,18,73,31,74,56,68,6,55,8,43,44,60,62,65,1,41,71,28,70,11,14,53,61,20,50,2,9,58],
[12,47,64,75,42,34,5,41,4,61,33,14,22,56,27,48,49,9,53,54,30,67,66,68,69,24,62,31,7,13,26,74,6,23,32,70,46,65,37,10,51,3,71,11,28,18,17,21,1,45,19,29,52,15,50,39,59,44,60,25,16,57,63,55,40,20,2,72,8,36,38,43,73,35,58],
[15,26,4,40,69,63,22,58,49,53,36,67,8,16,68,72,35,31,1,43,13,54,33,11,45,9,5,66,27,19,73,29,44,74,48,17,42,57,70,62,37,14,3,59,50,55,34,18,23,2,39,21,10,64,51,30,41,61,7,56,71,65,60,6,32,20,52,46,47,38,24,12,75,28,25],
[34,11,9,59,28,62,14,41,19,52,39,30,18,45,35,3,32,27,57,37,26,43,22,74,8,15,6,49,16,75,47,25,56,72,44,50,53,67,40,38,20,13,1,70,10,7,55,68,42,69,46,64,73,17,63,54,2,60,36,71,4,66,61,33,5,23,29,31,48,21,58,24,51,65,12],
[55,54,12,52,23,49,25,48,42,3,66,38,59,20,69,72,51,35,73,1,5,26,63,6,40,70,34,41,46,39,9,28,67,13,50,44,53,45,36,14,4,33,64,68,31,75,21,7,32,17,11,22,65,37,61,2,74,16,60,27,18,10,56,57,71,58,24,8,29,43,19,47,15,62,30],
[28,14,51,8,54,35,69,58,61,10,7,74,33,21,72,60,3,70,15,17,25,56,55,66,29,44,39,2,62,37,42,68,16,75,63,31,48,53,6,32,59,19,22,65,49,4,50,73,34,47,45,5,1,57,20,38,13,52,41,46,43,40,9,27,71,36,64,12,11,26,23,30,67,24,18],
[42,75,25,55,54,4,52,44,11,43,28,9,21,57,10,66,20,1,6,31,15,27,67,38,26,51,19,35,5,46,56,63,49,62,65,64,71,50,8,73,72,70,47,23,59,74,58,16,34,30,37,41,39,60,17,13,48,45,7,61,2,53,36,33,40,14,22,24,29,12,32,3,18,69,68],
[23,25,50,49,65,63,14,56,11,36,16,39,68,22,31,59,75,37,51,38,20,48,66,6,58,60,29,4,10,53,61,57,1,8,17,62,44,35,47,54,18,40,70,45,69,3,41,30,26,27,9,15,64,43,33,13,28,21,5,12,34,71,24,2,55,32,46,19,67,74,7,72,52,42,73],
[6,10,69,48,57,53,56,64,45,3,20,27,63,49,75,68,28,9,7,30,12,42,46,67,31,22,8,17,41,60,24,58,37,73,34,44,29,55,70,5,51,54,2,66,72,14,19,18,65,52,36,21,16,11,23,1,74,38,25,35,33,13,15,43,32,4,40,61,62,39,59,47,71,26,50],
[7,3,70,4,30,55,5,31,23,8,62,11,24,33,40,41,13,61,60,17,73,47,63,27,43,18,64,44,19,9,53,2,56,45,14,69,16,57,22,6,71,65,52,67,28,10,50,35,12,75,29,68,32,48,51,1,21,42,25,39,72,34,26,66,38,46,37,59,58,49,15,36,54,20,74],
[28,67,17,56,29,75,70,48,40,35,2,15,59,62,26,61,9,16,6,38,69,64,46,39,55,31,32,18,30,36,10,43,1,49,3,23,7,37,4,68,50,13,60,14,51,71,34,11,41,27,58,65,45,19,42,8,66,33,73,53,5,24,21,47,22,12,44,57,52,63,54,25,20,74,72],
[34,67,75,63,57,17,37,62,6,39,32,52,45,69,18,64,28,24,10,14,49,70,53,74,66,73,44,71,68,9,33,27,20,30,1,21,12,48,11,47,50,43,16,54,51,61,3,59,26,15,4,72,25,40,29,13,23,65,38,58,55,7,41,35,5,22,36,46,31,19,42,2,8,56,60],
[66,41,58,21,1,40,47,37,38,65,54,57,4,33,31,49,27,12,61,34,20,67,42,5,53,75,8,7,17,39,51,44,25,26,14,60,24,11,64,62,29,36,48,35,56,63,6,73,46,59,10,70,22,2,71,18,3,28,68,23,19,30,13,72,32,45,55,16,9,52,74,50,69,43,15],
[37,64,59,33,17,11,21,48,4,3,38,31,1,34,55,63,10,35,69,60,29,28,13,40,22,36,32,43,61,66,67,8,56,45,7,71,51,16,75,44,27,52,24,2,74,18,57,49,41,72,54,73,58,26,62,53,68,19,15,6,20,46,5,70,39,65,47,9,14,25,42,30,23,12,50],
[38,49,19,52,16,68,75,43,44,35,24,20,11,56,60,10,71,57,58,39,36,30,2,63,73,31,8,21,25,53,55,64,17,3,13,70,9,42,51,14,4,47,50,46,67,59,33,62,22,29,28,23,72,34,18,69,54,40,61,26,48,65,66,12,45,27,41,5,74,32,7,6,37,15,1],
[38,47,33,26,49,68,17,25,28,10,65,42,64,2,15,12,35,44,54,7,34,57,70,50,69,9,40,72,75,23,41,6,58,71,66,56,5,36,46,61,59,37,30,48,21,11,51,29,53,62,63,13,67,74,4,3,14,32,24,1,73,45,8,27,52,60,20,22,55,16,43,31,19,18,39],
[18,72,74,19,23,47,30,8,27,50,58,33,71,34,31,60,5,45,55,69,43,1,12,25,51,56,35,2,52,13,21,29,61,67,63,10,6,75,39,20,11,44,28,32,70,53,26,65,64,37,7,3,4,16,17,57,54,62,59,36,9,66,15,41,46,73,49,42,40,14,22,68,24,48,38],
[16,3,75,72,28,33,25,23,60,65,38,69,5,32,35,41,21,7,74,62,56,54,48,36,30,8,17,12,14,19,18,46,10,66,29,15,13,2,34,53,50,9,68,51,31,24,27,49,37,64,43,70,22,44,47,4,58,52,6,40,39,71,63,20,55,59,67,42,11,61,26,45,73,57,1],
[75,42,62,41,34,5,7,21,36,2,56,71,32,19,47,69,17,51,33,46,70,43,22,29,25,48,64,27,45,12,60,23,38,58,63,28,72,8,20,30,67,39,1,3,52,49,16,61,4,40,55,24,9,6,50,31,37,13,74,35,26,44,54,59,14,15,68,65,18,57,10,53,11,73,66],
[42,48,4,24,74,9,50,23,64,21,66,30,55,16,14,6,70,49,59,37,72,7,27,41,61,52,51,20,28,8,13,47,11,40,26,67,5,39,68,31,75,32,53,22,2,1,29,18,45,35,17,38,62,54,73,43,44,56,19,60,36,65,12,34,10,69,63,71,15,57,3,58,25,46,33],
[70,54,4,56,25,46,31,18,52,39,47,21,27,14,15,1,55,75,40,74,49,8,12,62,65,53,29,72,11,58,2,57,26,61,42,63,44,22,20,5,10,16,68,24,51,48,71,41,28,13,7,66,36,73,45,64,38,34,60,37,23,17,33,9,67,50,35,69,19,6,59,32,3,30,43],
[65,31,68,73,15,51,30,62,58,8,34,53,43,6,37,27,70,22,64,55,36,1,57,24,48,38,59,40,3,72,20,9,42,61,67,7,75,19,13,29,26,4,14,49,16,52,41,69,2,35,17,18,12,21,32,54,5,56,47,28,45,50,63,66,60,46,39,23,11,25,10,44,71,74,33],
[73,40,45,11,7,62,68,55,48,19,46,27,72,49,51,26,57,29,42,13,67,25,47,12,75,70,16,32,1,9,5,58,74,18,30,20,3,31,17,15,22,37,39,65,59,36,38,44,35,56,28,24,53,23,63,66,50,34,61,14,10,71,6,21,43,54,8,69,41,4,2,60,33,52,64]]', 'Tue, 01 Dec 2026 00:00:00 GMT', 'Tue, 01 Dec 2026 20:00:00 GMT');

-- ---------------------------------------------------------------------------------------------
-- Team challenges: a quest whose id starts "challenge" (Quest.isChallengeQuest), its challenges row (same id) and its
-- challenge_tasks row, a game event task whose action names the game (ChallengeTask.ChallengeType: tower_type = pearl
-- diver, raid_fishing, pie_baker). Quest.getFirstChallengeQuest plays one at a time: the pearl diver's is a first quest
-- (a new player starts it); the raid's follows it and the pie baker's the raid's (quest_dependencies). The art of a
-- challenge is challenges/<quest id>/images.zip on the asset server (ChallengeAssetsDownloader).
-- ---------------------------------------------------------------------------------------------
INSERT INTO game_params (game_param_id, unit, value, version) VALUES
 ('team_challenge_enabled', NULL, 'true', 4);
INSERT INTO seasons (season_id, start_time, end_time) VALUES
 ('season_1', '2020-01-01 00:00:00', '2099-12-31 00:00:00');
-- The season's tier (ranks by rating, as the leaderboard places players) and what it pays at the season's end.
INSERT INTO user_rating_tiers (tier_id, season, tier_name, start_rank, end_rank) VALUES
 ('season_1_tier_1', 'season_1', 'Islander', 1, 1000000);
INSERT INTO user_rating_tier_rewards (tier_reward_id, tierid, reward_type, reward, amount, duration) VALUES
 ('season_1_tier_1_silver', 'season_1_tier_1', 'resource', 'silver', 500, 0);
INSERT INTO collectables (collectable_id, name, description, display_order, exchange_count, max_count, grade) VALUES
 ('sw_challenge_points_collectable', 'Challenge Points', 'Points for your team', 20, 0, 999999, 0);
INSERT INTO quests (quest_id, name, description, quest_complete_text, subtitle, finished_description, bundle_id, skipcost, delta_end_time, parent, dsi, actual_start_time, user_start_time, user_end_time, special_description, restoretime, special_gold_cost, visible, priority, quest_icon, quest_announcer, quest_outro_announcer) VALUES
 ('challenge_tower_1', 'Pearl Diver', 'Pearl Diver;500 points;in the grotto;;Play now!', 'Challenge done!', 'Team challenge', 'The grotto gave up its pearls.', NULL, 0, 0, NULL, 0, '2020-01-01 00:00:00', '2020-01-01 00:00:00', '2099-12-31 00:00:00', 'Score 500 points in the grotto', 0, NULL, 0, 5, 'bear', 'bear', 'bear');
INSERT INTO quest_dependencies (quest_dependency_id, quest_id, dependson_quest_id, version) VALUES
 (10, 'challenge_tower_1', NULL, 4);
INSERT INTO game_event_tasks (game_event_task_id, action, version) VALUES
 (1, 'tower_type_points', 4);
INSERT INTO challenge_tasks (quest_task_id, quest_id, activity_task_type, activity_task_index, required_quantity, front_description, back_description, icon_image, link_to_market, skip_cost, extra_dependencies, display_order, version) VALUES
 ('ct_tower_points', 'challenge_tower_1', 'game_event', 1, 500, 'Score points in the grotto', 'Tap the pearl tower and dive', NULL, 0, 0, NULL, 1, 4);
INSERT INTO challenges (challenge_id, season, player_multiplier, payload, is_team_challenge, limited_asset_id, zoom_to_asset, go_to_market, version) VALUES
 ('challenge_tower_1', 'season_1', NULL, NULL, 1, 'pearl_tower', 0, 0, 4);
-- What its teams win by rank (ChallengeReward): a boost for a day and the rating points a player of the team earns
-- (User.updateNewRating sends his season's base rating plus these; the server ranks the teams that scored).
INSERT INTO challenge_rewards (challenge_reward_id, challengeid, start_rank, end_rank, reward, amount, duration, grade, user_rating, version) VALUES
 ('ctr_tower_1_first', 'challenge_tower_1', 1, 1, 'boostsilver', 10, 24, 0, 30, 4),
 ('ctr_tower_1_top10', 'challenge_tower_1', 2, 10, 'boostsilver', 5, 24, 1, 20, 4),
 ('ctr_tower_1_rest', 'challenge_tower_1', 11, 1000000, 'challengeboost', 5, 24, 2, 10, 4);
-- The challenge's stand in town (starting-town.txt): an asset id with "tower" is a TowerTypeActor (Asset.place).
INSERT INTO assets (asset_id, name, description, asset_category_id, asset_sub_category_id, bundle_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, max_regenerate_count, is_premium, material, sale_discount, tile_type, flags, imageZipMd5, max_allowed, expired, marketImageMd5) VALUES
 ('pearl_tower', 'Pearl Tower', 'Dive the grotto with your team', 'decorations', NULL, NULL, 1, 1, 1, 1, 0, 0, 5, 0, 0, NULL, 0, 'land', 0, NULL, 1, 0, NULL);
INSERT INTO asset_states (asset_state_id, asset_id, name, state, activity_id, next_id, width, height, activity_duration) VALUES
 (101, 'pearl_tower', 'last', 'last', NULL, NULL, 0, 0, 0);

-- Pearl diver (grotto): the levels of the challenge grotto (grotto_id -1, AssetHelper.getGrottoLevelFCNew; a dive costs
-- energy_cost energy, gives attempts taps on a size x size board; required_patterns found patterns open the next level),
-- the patterns hidden on it (positions x*10+y, rarity 0 common / 1 rare), the streak rewards, the dive shop.
INSERT INTO grotto_levels (grotto_level_id, grotto_id, size, base_pattern_count, pattern_probabilities, extra_pattern_probability, required_patterns, available_patterns, patterns, level, completion_multiplier, completion_bonus, energy_cost, name, attempts) VALUES
 (1, -1, 5, 2, '1,0.3', 0.0, 3, '1,2,3', '1|2', 1, 1.0, 20, 1, 'Shallows', 12),
 (2, -1, 6, 3, '1,0.5', 0.2, 5, '1,2,3,4', '1|2|3', 2, 1.5, 40, 2, 'Reef', 14);
INSERT INTO patterns (pattern_id, name, rarity, positions, min_points, max_points, bonus_factors, unlock_cost) VALUES
 (1, 'Pair', 0, '0|1', 10, 20, '1|0', 'gold:1'),
 (2, 'Line', 0, '0|10|20', 15, 30, '1|0', 'gold:1'),
 (3, 'Corner', 0, '0|1|10', 15, 30, '1|0', 'gold:2'),
 (4, 'Crown', 1, '0|10|20|11', 40, 80, '1.5|5', 'gold:3');
INSERT INTO streak_rewards (id, challenge_grottoid, streak, point_multiplier, rewards) VALUES
 (1, 'challenge_tower_1', 1, 1.0, 'silver:20'),
 (2, 'challenge_tower_1', 3, 1.5, 'silver:50|gold:1'),
 (3, 'challenge_tower_1', 5, 2.0, 'gold:2');
INSERT INTO grotto_shop_items (grotto_shop_item_id, name, display_text, cost_type, cost_quantity, reward_type, reward_quantity, duration) VALUES
 ('extra_moves', 'Extra Moves', '+3 taps on every dive', 'gold', '2', 'extra_move', 3, 3600),
 ('double_points', 'Double Points', 'Points x2 for an hour', 'gold', '3', 'point_multiply', 2, 3600);
INSERT INTO popup_definitions (popup_definition_id, title, description, announcer_image, version) VALUES
 ('pearl_diver_main_popup', 'Pearl Diver', 'Dive for pearls|Find the patterns', NULL, 4),
 ('base_challenge_popup', 'Team Challenge', 'Play with your team', NULL, 4),
 ('grotto_intro', 'Pearl Diver', 'Tap shells to find pearls:Each colour of pearl has its own pattern:Find every pattern!', NULL, 4);

-- First-time experience: a first quest of forced guided tasks (GuidedTaskGroup points at each task's target and the
-- narrator tells it): open the market (widget activity on hud_market_button), then build a cottage. An id with
-- "fue_final" shows FUEOutroPopUp when the quest completes (QuestUI).
INSERT INTO quests (quest_id, name, description, quest_complete_text, subtitle, finished_description, bundle_id, skipcost, delta_end_time, parent, dsi, actual_start_time, user_start_time, user_end_time, special_description, restoretime, special_gold_cost, visible, priority, quest_icon, quest_announcer, quest_outro_announcer) VALUES
 ('fue_final_1', 'Welcome Home', 'Open the market and build a cottage.', 'Well done!', 'First steps', 'The town has a new home.', NULL, 0, 0, NULL, 0, NULL, NULL, NULL, NULL, 0, NULL, 1, 0, 'bear', 'bear', 'bear');
INSERT INTO quest_dependencies (quest_dependency_id, quest_id, dependson_quest_id, version) VALUES
 (30, 'fue_final_1', NULL, 10);
INSERT INTO widget_activity_tasks (widget_activity_task_id, widget_id, activity, version) VALUES
 (30, 'hud_market_button', 'click', 10);
INSERT INTO guided_tasks (guided_task_id, base_activity_task_type, base_activity_task_id, is_forced, version) VALUES
 (30, 'widget_activity', 30, 1, 10),
 (31, 'asset_activity', 1, 1, 10);
INSERT INTO quest_tasks (quest_task_id, quest_id, activity_task_type, activity_task_index, required_quantity, front_description, back_description, icon_image, link_to_market, skip_cost, extra_dependencies, display_order, version) VALUES
 ('t_fue_market', 'fue_final_1', 'guided', 30, 1, 'Open the market', 'Tap the market button', NULL, 0, 0, NULL, 1, 10),
 ('t_fue_build', 'fue_final_1', 'guided', 31, 1, 'Build a cottage', 'Buy one in the market and place it', NULL, 1, 0, NULL, 2, 10);

-- Asset-sale series as_series_1 (ASSeries: quests as_series_1_<n> in id order, then as_series_1_last; each node's
-- building is its quest's asset special reward, open until user_end_time of the first quest). Node 2 is a puzzle
-- quest: its tasks wait on "qc_<quest id>" of its sub quests (parent as_series_1_2): the piece quest, whose fountain
-- piece (not sold in the shop) is the piece, and the puzzle quest, done by "puzzle_1" once asset puzzle 1's pieces stand
-- in town. The puzzle's parent names the node, no asset: the node's collect popup gives its one oak tree and takes the pieces.
INSERT INTO quests (quest_id, name, description, quest_complete_text, subtitle, finished_description, bundle_id, skipcost, delta_end_time, parent, dsi, actual_start_time, user_start_time, user_end_time, special_description, restoretime, special_gold_cost, visible, priority, quest_icon, quest_announcer, quest_outro_announcer) VALUES
 ('as_series_1_1', 'Harbour Sale', 'Collect rent to win a cabin.||Every node wins a building.', 'Well done!', 'Cabin', 'The cabin is yours.', NULL, 2, 0, NULL, 0, '2020-01-01 00:00:00', '2020-01-01 00:00:00', '2099-12-31 00:00:00', NULL, 0, NULL, 1, 4, 'bear', 'bear', 'bear'),
 ('as_series_1_2', 'Harbour Puzzle', 'Win a fountain and place it to craft an oak tree.', 'Well done!', 'Oak tree', 'The oak tree is yours.', NULL, 2, 0, NULL, 0, NULL, NULL, NULL, NULL, 0, NULL, 1, 4, 'bear', 'bear', 'bear'),
 ('as_series_1_last', 'Harbour Gift', 'Collect rent once more for the gift.', 'Well done!', 'Gift', 'The gift is yours.', NULL, 2, 0, NULL, 0, NULL, NULL, NULL, NULL, 0, NULL, 1, 4, 'bear', 'bear', 'bear'),
 ('as_p1_piece', 'Fountain Piece', 'Collect rent to win a fountain.', 'Well done!', 'Fountain', 'The fountain is yours.', NULL, 2, 0, 'as_series_1_2', 0, NULL, NULL, NULL, NULL, 0, NULL, 0, 4, 'bear', 'bear', 'bear'),
 ('as_p1_puzzle', 'Craft the Oak', 'Place the fountain.', 'Well done!', 'Puzzle', 'The puzzle is done.', NULL, 2, 0, 'as_series_1_2', 0, NULL, NULL, NULL, NULL, 0, NULL, 0, 4, 'bear', 'bear', 'bear');
INSERT INTO quest_dependencies (quest_dependency_id, quest_id, dependson_quest_id, version) VALUES
 (31, 'as_series_1_1', NULL, 10),
 (32, 'as_series_1_2', 'as_series_1_1', 10),
 (33, 'as_p1_piece', 'as_series_1_1', 10),
 (34, 'as_p1_puzzle', 'as_series_1_1', 10),
 (35, 'as_series_1_last', 'as_series_1_2', 10);
INSERT INTO game_event_tasks (game_event_task_id, action, version) VALUES
 (30, 'qc_as_p1_piece', 10),
 (31, 'qc_as_p1_puzzle', 10),
 (32, 'puzzle_1', 10);
INSERT INTO quest_tasks (quest_task_id, quest_id, activity_task_type, activity_task_index, required_quantity, front_description, back_description, icon_image, link_to_market, skip_cost, extra_dependencies, display_order, version) VALUES
 ('t_as1_rent', 'as_series_1_1', 'asset_activity', 2, 1, 'Collect from a cottage', 'Tap a cottage when its rent is ready', NULL, 0, 1, NULL, 1, 10),
 ('t_as1_piece', 'as_series_1_2', 'game_event', 30, 1, 'Win the fountain', 'Finish the fountain node', NULL, 0, 1, NULL, 1, 10),
 ('t_as1_puzzle', 'as_series_1_2', 'game_event', 31, 1, 'Craft the oak tree', 'Place the fountain', NULL, 0, 1, NULL, 2, 10),
 ('t_as1_last', 'as_series_1_last', 'asset_activity', 2, 1, 'Collect from a cottage', 'Tap a cottage when its rent is ready', NULL, 0, 1, NULL, 1, 10),
 ('t_asp1_piece', 'as_p1_piece', 'asset_activity', 2, 1, 'Collect from a cottage', 'Tap a cottage when its rent is ready', NULL, 0, 1, NULL, 1, 10),
 ('t_asp1_puzzle', 'as_p1_puzzle', 'game_event', 32, 1, 'Place the fountain', 'Put the fountain in town', NULL, 0, 1, NULL, 1, 10);
INSERT INTO quest_special_rewards (version, quest_special_reward_id, quest_id, item_type, item_id, quantity) VALUES
 (10, 30, 'as_series_1_1', 'asset', 'house2', 1),
 (10, 31, 'as_series_1_2', 'asset', 'oaktree', 1),
 (10, 32, 'as_series_1_last', 'asset', 'flowerbed', 1),
 (25, 33, 'as_p1_piece', 'asset', 'fountain_piece', 1);
INSERT INTO asset_puzzles (asset_puzzle_id, child, parent, count) VALUES
 (1, 'fountain_piece:1', 'as_series_1_2', '1');
INSERT INTO assets (asset_id, name, description, asset_category_id, asset_sub_category_id, bundle_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, max_regenerate_count, is_premium, material, sale_discount, tile_type, flags, imageZipMd5, max_allowed, expired, marketImageMd5) VALUES
 ('fountain_piece', 'Fountain Piece', 'A piece of the harbour puzzle', 'decorations', NULL, NULL, 1, 1, 1, 1, 0, 0, 0, 0, 0, NULL, 0, 'land', 0, NULL, 1, 0, NULL);
INSERT INTO asset_states (asset_state_id, asset_id, name, state, activity_id, next_id, width, height, activity_duration) VALUES
 (3102, 'fountain_piece', 'last', 'last', NULL, NULL, 0, 0, 0);
INSERT INTO popup_definitions (popup_definition_id, title, description, announcer_image, version) VALUES
 ('AS_INTRO_POPUP', 'Harbour Sale', 'Finish each node to win its building', 'The buildings of this sale', 10),
 ('PUZZLE_INCOMPLETE_POPUP', 'Puzzle Piece', 'Place every piece to craft the building', 'Put this piece in town', 10);

-- Building production (D7): the sawmill takes contracts for planks (ContractActor: a house whose contract state has
-- the zcontract activity and leads through its postcontract state back to the last state, which has none; is_premium
-- keeps it out of the house count) and is upgraded to level 2 (asset_properties min_game_level of the level, the state
-- with the upgrade activity and its cost); its boost is the feature meta data row generator_boost/<asset id>
-- "resource:cost:seconds:multiplier". The mine is a resource generator (id prefix sw_resource_generator: its post
-- contract pays resources), the golden seed (id prefix sw_golden_seed) pays one of its harvest rewards by probability
-- (GoldenSeedActor). Citizens, ships and trade (D8): the burrow brings a fox (NewCitizenPopup when a citizen is new);
-- the harbour (an asset "..._trade", TradeActor, TradeIntroPopup) sends its ship to the trade_journey_destinations.
INSERT INTO assets (asset_id, name, description, asset_category_id, asset_sub_category_id, bundle_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, max_regenerate_count, is_premium, material, sale_discount, tile_type, flags, imageZipMd5, max_allowed, expired, marketImageMd5) VALUES
 ('sawmill', 'Sawmill', 'Takes contracts for planks', 'houses', NULL, NULL, 1, 1, 2, 2, 0, 0, 3, 0, 1, NULL, 0, 'land', 0, NULL, 1, 0, NULL),
 ('harbor_trade', 'Harbour', 'Send a ship across the sea to trade for spice', 'houses', NULL, NULL, 1, 1, 2, 2, 0, 0, 4, 0, 1, NULL, 0, 'land', 0, NULL, 1, 0, NULL),
 ('sw_resource_generator_mine', 'Silver Mine', 'Digs silver on contract', 'townbldgs', NULL, NULL, 1, 1, 2, 2, 0, 0, 2, 0, 0, NULL, 0, 'land', 0, NULL, 1, 0, NULL),
 ('house3', 'Burrow', 'A snug home under the hill', 'houses', NULL, NULL, 1, 10, 2, 2, 1, 0, 3, 0, 0, NULL, 0, 'land', 0, NULL, 10, 0, NULL),
 ('sw_golden_seed_orange', 'Golden Seed', 'Grows a surprise', 'trees', NULL, NULL, 1, 5, 1, 1, 0, 0, 2, 0, 0, NULL, 0, 'land', 0, NULL, 5, 0, NULL);
INSERT INTO asset_costs (asset_cost_id, asset_id, resource_id, quantity, version) VALUES
 (2201, 'sawmill', 'silver', 300, 23),
 (2202, 'harbor_trade', 'silver', 200, 23),
 (2203, 'house3', 'silver', 150, 23);
INSERT INTO asset_states (asset_state_id, asset_id, name, state, activity_id, next_id, width, height, activity_duration) VALUES
 (2201, 'sawmill', 'first', 'first', 'free', 2202, 0, 0, 10),
 (2202, 'sawmill', 'last', 'last', NULL, NULL, 0, 0, 0),
 (2203, 'sawmill', 'contract', 'contract', 'zcontract', 2205, 0, 0, 60),
 (2205, 'sawmill', 'collect', 'collect', 'postcontract', 2202, 0, 0, 0),
 (2204, 'sawmill', 'upgrade', 'upgrade', 'upgrade', 2202, 0, 0, 20),
 (2211, 'sw_resource_generator_mine', 'last', 'last', NULL, NULL, 0, 0, 0),
 (2212, 'sw_resource_generator_mine', 'contract', 'contract', 'zcontract', 2214, 0, 0, 60),
 (2214, 'sw_resource_generator_mine', 'collect', 'collect', 'postcontract', 2211, 0, 0, 0),
 (2213, 'sw_resource_generator_mine', 'upgrade', 'upgrade', 'upgrade', 2211, 0, 0, 20),
 (2221, 'sw_golden_seed_orange', 'last', 'last', 'harvest', 2221, 0, 0, 30),
 (2241, 'house3', 'first', 'first', 'free', 2242, 0, 0, 10),
 (2242, 'house3', 'last', 'last', 'harvest', 2242, 0, 0, 60),
 (2231, 'harbor_trade', 'first', 'first', 'free', 2232, 0, 0, 10),
 (2232, 'harbor_trade', 'last', 'last', NULL, NULL, 0, 0, 0),
 (2233, 'harbor_trade', 'contract', 'contract', 'zcontract', 2234, 0, 0, 60),
 (2234, 'harbor_trade', 'collect', 'collect', 'postcontract', 2232, 0, 0, 0);
INSERT INTO asset_state_costs (asset_state_cost_id, asset_state_id, level, resource_id, quantity, version) VALUES
 (2201, 2203, 1, 'silver', 10, 23),
 (2202, 2203, 2, 'silver', 20, 23),
 (2203, 2204, 1, 'silver', 50, 23),
 (2204, 2212, 1, 'silver', 10, 23),
 (2205, 2212, 2, 'silver', 20, 23),
 (2206, 2213, 1, 'silver', 50, 23),
 (2208, 2233, 1, 'silver', 20, 23);
INSERT INTO asset_state_rewards (asset_state_reward_id, asset_state_id, level, resource_id, quantity, probability, version) VALUES
 (2201, 2214, 1, 'silver', 30, 1.0, 23),
 (2202, 2214, 2, 'silver', 80, 1.0, 23),
 (2203, 2221, 1, 'silver', 50, 0.5, 23),
 (2204, 2221, 1, 'gold', 1, 0.2, 23),
 (2205, 2221, 1, 'xp', 10, 0.3, 23),
 (2206, 2242, 1, 'silver', 25, 1.0, 23),
 (2207, 2242, 1, 'xp', 3, 1.0, 23);
INSERT INTO collectables (collectable_id, name, description, display_order, exchange_count, max_count, grade) VALUES
 ('spicecollectable', 'Spice', 'Traded across the sea', 15, 0, 50, 0);
INSERT INTO asset_state_reward_collectables (asset_state_reward_collectable_id, asset_state_id, level, collectable, quantity, probability, version) VALUES
 (2201, 2205, 1, 'plankcollectable', 1, 1.0, 23),
 (2202, 2205, 2, 'plankcollectable', 3, 1.0, 23),
 (2203, 2234, 1, 'spicecollectable', 2, 1.0, 23);
INSERT INTO asset_properties (asset_property_id, asset_id, level, name, value, version) VALUES
 (2201, 'sawmill', 2, 'min_game_level', '1', 23),
 (2202, 'sw_resource_generator_mine', 2, 'min_game_level', '1', 23);
INSERT INTO feature_meta_data (feature_meta_data_id, feature_type, feature_identifier, feature_sub_type, value, version) VALUES
 (2201, 'generator_boost', 1, 'sawmill', 'gold:2:600:2', 23);
INSERT INTO citizens (citizen_id, name, num_tiles_x, num_tiles_y, imageZipMd5, version) VALUES
 ('fox', 'Fox', 1, 1, NULL, 23),
 ('sailboat', 'Sailboat', 1, 1, NULL, 23);
INSERT INTO asset_citizens (asset_citizen_id, asset_id, citizen_id, version) VALUES
 ('house3_fox', 'house3', 'fox', 23),
 ('harbor_trade_sailboat', 'harbor_trade', 'sailboat', 23);
INSERT INTO sprite_animations (sprite_animation_id, type, target, ui_level, activity, name, xpos, ypos, fps, continuous, level_dependent) VALUES
 (2201, 'citizen', 'fox', 0, 'activity_idle', 'fox_idle', 0, 0, 4, 1, 1),
 (2202, 'citizen', 'sailboat', 0, 'activity_idle', 'sailboat_idle', 0, 0, 4, 1, 1);
INSERT INTO game_params (game_param_id, unit, value, version) VALUES ('trade_journey_destinations', NULL, 'Spice Isle,Coral Bay', 23);

-- The out-of-moves popup's "+moves" button costs resource|quantity (PearlDiverOutOfMovesPopup.populateCosts).
INSERT INTO game_params (game_param_id, unit, value, version) VALUES
 ('plus_6_cost', NULL, 'gold|2', 4);

-- Raid fishing: the challenge after the pearl diver's. A cast brings up a raid feature reward (a fish, whose art is
-- ui/raid/<imagename>/pack.txt, or a kraken: imagename is its krakens row); points are the challenge points
-- collectable, and its item_rewards are the milestones. Its stand is the raid dock (an asset id with "raid" is a
-- RaidActor); the first tap plays its GUE (QuestSeries RAID_FISHING_GUE_CLIENTQUEST: quest <series>_1, a popup desc).
INSERT INTO quests (quest_id, name, description, quest_complete_text, subtitle, finished_description, bundle_id, skipcost, delta_end_time, parent, dsi, actual_start_time, user_start_time, user_end_time, special_description, restoretime, special_gold_cost, visible, priority, quest_icon, quest_announcer, quest_outro_announcer) VALUES
 ('challenge_raid_1', 'Raid Fishing', 'Raid Fishing;500 points;off the raid dock;;Play now!', 'Challenge done!', 'Team challenge', 'The sea gave up its fish.', NULL, 0, 0, NULL, 0, '2020-01-01 00:00:00', '2020-01-01 00:00:00', '2099-12-31 00:00:00', 'Score 500 points fishing', 0, NULL, 0, 5, 'bear', 'bear', 'bear'),
 ('raid_fishing_gue_clientquest_1', 'Raid Fishing', 'Start fishing, then tap the side of the water a fish swims away from until it is caught. Feed a kraken clams for more points.', 'Good luck!', 'Raid fishing', '', NULL, 0, 0, NULL, 0, NULL, NULL, NULL, NULL, 0, NULL, 0, 5, 'bear', 'bear', 'bear'),
 ('challenge_pie_1', 'Pie Baker', 'Pie Baker;1000 pies;at the pie stand;;Play now!', 'Challenge done!', 'Team challenge', 'The team is full of pie.', NULL, 0, 0, NULL, 0, '2020-01-01 00:00:00', '2020-01-01 00:00:00', '2099-12-31 00:00:00', 'Bake 1000 pies', 0, NULL, 0, 5, 'bear', 'bear', 'bear'),
 ('pie_baker_gue_new_1', 'Pie Baker', 'Pies bake by themselves; tap the plate to bake more with energy, catch the cherry for a boost and buy upgrades.', 'Good luck!', 'Pie baker', '', NULL, 0, 0, NULL, 0, NULL, NULL, NULL, NULL, 0, NULL, 0, 5, 'bear', 'bear', 'bear');
INSERT INTO quest_dependencies (quest_dependency_id, quest_id, dependson_quest_id, version) VALUES
 (41, 'challenge_raid_1', 'challenge_tower_1', 4),
 (42, 'challenge_pie_1', 'challenge_raid_1', 4);
INSERT INTO game_event_tasks (game_event_task_id, action, version) VALUES
 (41, 'raid_fishing_points', 4),
 (42, 'pie_baker_pies', 4);
INSERT INTO challenge_tasks (quest_task_id, quest_id, activity_task_type, activity_task_index, required_quantity, front_description, back_description, icon_image, link_to_market, skip_cost, extra_dependencies, display_order, version) VALUES
 ('ct_raid_points', 'challenge_raid_1', 'game_event', 41, 500, 'Score points fishing', 'Tap the raid dock and fish', NULL, 0, 0, NULL, 1, 4),
 ('ct_pie_count', 'challenge_pie_1', 'game_event', 42, 1000, 'Bake pies', 'Tap the pie stand and bake', NULL, 0, 0, NULL, 1, 4);
INSERT INTO challenges (challenge_id, season, player_multiplier, payload, is_team_challenge, limited_asset_id, zoom_to_asset, go_to_market, version) VALUES
 ('challenge_raid_1', 'season_1', NULL, NULL, 1, 'raid_dock', 0, 0, 4),
 ('challenge_pie_1', 'season_1', NULL, NULL, 1, 'piebaker_stand', 0, 0, 4);
INSERT INTO popup_desc_tasks (popup_desc_task_id, popup_class, popup_args, target_widget, highlighted_widgets, pointed_widgets, version) VALUES
 (41, NULL, NULL, 'popup_desc_next_button', NULL, NULL, 4),
 (42, NULL, NULL, 'popup_desc_next_button', NULL, NULL, 4);
INSERT INTO quest_tasks (quest_task_id, quest_id, activity_task_type, activity_task_index, required_quantity, front_description, back_description, icon_image, link_to_market, skip_cost, extra_dependencies, display_order, version) VALUES
 ('t_raid_gue', 'raid_fishing_gue_clientquest_1', 'popup_desc', 41, 1, 'Learn raid fishing', 'Read how to fish', NULL, 0, 0, NULL, 1, 4),
 ('t_pie_gue', 'pie_baker_gue_new_1', 'popup_desc', 42, 1, 'Learn pie baking', 'Read how to bake', NULL, 0, 0, NULL, 1, 4);
INSERT INTO assets (asset_id, name, description, asset_category_id, asset_sub_category_id, bundle_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, max_regenerate_count, is_premium, material, sale_discount, tile_type, flags, imageZipMd5, max_allowed, expired, marketImageMd5) VALUES
 ('raid_dock', 'Raid Dock', 'Fish the raid with your team', 'decorations', NULL, NULL, 1, 1, 1, 1, 0, 0, 5, 0, 0, NULL, 0, 'land', 0, NULL, 1, 0, NULL),
 ('piebaker_stand', 'Pie Stand', 'Bake pies with your team', 'decorations', NULL, NULL, 1, 1, 1, 1, 0, 0, 5, 0, 0, NULL, 0, 'land', 0, NULL, 1, 0, NULL);
INSERT INTO asset_states (asset_state_id, asset_id, name, state, activity_id, next_id, width, height, activity_duration) VALUES
 (102, 'raid_dock', 'last', 'last', NULL, NULL, 0, 0, 0),
 (103, 'piebaker_stand', 'last', 'last', NULL, NULL, 0, 0, 0);
INSERT INTO feature_rewards (feature_reward_id, feature_type, reward_type, reward, quantity, probability, imagename, version) VALUES
 (121, 'raid', 'challenge_points', 'sw_challenge_points_collectable', 20, 0.5, 'fish_1', 4),
 (122, 'raid', 'challenge_points', 'sw_challenge_points_collectable', 40, 0.3, 'fish_2', 4),
 (123, 'raid', 'challenge_points_kraken', 'sw_challenge_points_collectable', 50, 0.2, 'kraken_1', 4);
INSERT INTO krakens (kraken_id, name, max_people_seeing, duration, version) VALUES
 ('kraken_1', 'Kraken', 5, 3600, 4);
INSERT INTO item_rewards (item_reward_id, itemid, item_reward_name, item_quantity, reward_addition_factor, version) VALUES
 ('raid_ms_1', 'challenge_raid_1', 'silver', 100, 50, 4),
 ('raid_ms_2', 'challenge_raid_1', 'gold', 300, 2, 4);

-- Pie baker: the challenge after the raid's. Its upgrades are collectables of grade 1001 (Config.PIE_BAKER_ITEM_GRADE; 1000 and above
-- stay out of the inventory, Collectable.INVISIBLE_COLLECTABLE_GRADE) with their
-- pie_baker_collectables rows; its stand is the pie stand (an asset id with "piebaker" is a PieBakerActor); the first
-- tap plays its GUE (QuestSeries PIE_BAKER_GUE_NEW).
INSERT INTO collectables (collectable_id, name, description, display_order, exchange_count, max_count, grade) VALUES
 ('oven_pie_collectable', 'Oven', 'Bakes more pies', 30, 0, 99, 1001),
 ('baker_pie_collectable', 'Baker', 'A helper who bakes', 31, 0, 99, 1001);
INSERT INTO pie_baker_collectables (collectable_id, pie_per_second, cost_resource, cost, version) VALUES
 ('oven_pie_collectable', 0.5, 'silver', 50, 4),
 ('baker_pie_collectable', 2.0, 'gold', 2, 4);

-- Row checks: hash_verifier = md5 of getMD5HashString() of the row (VerifiableDaoEnabled.createOrUpdateVerifier).
UPDATE assets SET hash_verifier = '5126b63fd20fc064d2d3799b3bd2a444' WHERE asset_id = 'firstborder';
UPDATE assets SET hash_verifier = '6d53ec9fc2c4bd4db2711f75680d1e31' WHERE asset_id = 'house1';
UPDATE assets SET hash_verifier = 'd1b977ea4d64aa0e3d4b6095c9f033eb' WHERE asset_id = 'house2';
UPDATE assets SET hash_verifier = '87fdab060c80dfb7b8271080304b6eca' WHERE asset_id = 'townhall';
UPDATE assets SET hash_verifier = '038fe3559d0b00b856a34f4dae0d0a62' WHERE asset_id = 'flowerbed';
UPDATE assets SET hash_verifier = '9802f037bd79a6e70c4a61c28469d133' WHERE asset_id = 'fountain';
UPDATE assets SET hash_verifier = 'b05b9904bc3b87c226c3c798982af609' WHERE asset_id = 'oaktree';
UPDATE assets SET hash_verifier = 'd8d15910ec274833d87f0fcfa92a3f02' WHERE asset_id = 'rock';
UPDATE assets SET hash_verifier = '364db364b28b9455f19e793a4d39bb4e' WHERE asset_id = 'bearcub';
UPDATE assets SET hash_verifier = 'a7acf5ac968ca5449996ad477438ac58' WHERE asset_id = 'sw_spin_wheel';
UPDATE assets SET hash_verifier = '078d1204d6864acfb0eff1310a9fb5f2' WHERE asset_id = 'sw_three_door';
UPDATE assets SET hash_verifier = '9337a0c4cd7523587498f5ef99488a70' WHERE asset_id = 'sw_crystal_ball';
UPDATE assets SET hash_verifier = 'a32087b907b45a8183c94f4cb7868890' WHERE asset_id = 'sw_bonus_offer_wall';
UPDATE assets SET hash_verifier = '3f4e02dbf8ed8e3f8f881f131ba11be4' WHERE asset_id = 'slotmachine';
UPDATE assets SET hash_verifier = '92362d394516bcd3001a95aecfa877a7' WHERE asset_id = 'craftworkshop';
UPDATE assets SET hash_verifier = '3927cda9c95a5cd0226ca0e0804a80ac' WHERE asset_id = 'sw_swashbuckler_cove';
UPDATE assets SET hash_verifier = '590302f2387727e3a6dc71b5131d05da' WHERE asset_id = 'bear';
UPDATE assets SET hash_verifier = '4c74b066a8faf30b0adfa2243cf18f03' WHERE asset_id = 'helpersWardrobe';
UPDATE assets SET hash_verifier = '0c0b7aac92189ec09976e72dbe5ed306' WHERE asset_id = 'bearcub_2';
UPDATE assets SET hash_verifier = 'b57e7e063d4e9a7b6afd05819aabc391' WHERE asset_id = 'pearl_tower';
UPDATE asset_costs SET hash_verifier = 'b1bf846a4ab6d1a2edd102a53f79a584' WHERE asset_cost_id = 1;
UPDATE asset_costs SET hash_verifier = '931bf036491db8cb23072279c783399a' WHERE asset_cost_id = 2;
UPDATE asset_costs SET hash_verifier = '84bdf7059a5b0818d871953a849daf9e' WHERE asset_cost_id = 3;
UPDATE asset_costs SET hash_verifier = '8613bcbf55dff508d5ccf9de722d9045' WHERE asset_cost_id = 4;
UPDATE asset_costs SET hash_verifier = '29ba7165da811f6f154f678471a32a73' WHERE asset_cost_id = 5;
UPDATE asset_costs SET hash_verifier = '748390e41160d847bb0c84cc043f33a4' WHERE asset_cost_id = 6;
UPDATE asset_costs SET hash_verifier = '9362759bfdd06502e7851373e19071a0' WHERE asset_cost_id = 7;
UPDATE asset_costs SET hash_verifier = '95a7db513c59e062d0727a9889876ee7' WHERE asset_cost_id = 903;
UPDATE asset_costs SET hash_verifier = '6d8f8a108f479459cec77f4d6ae42205' WHERE asset_cost_id = 904;
UPDATE asset_costs SET hash_verifier = 'c897d3534e4951dd6395d83cc4cbd4c1' WHERE asset_cost_id = 905;
UPDATE asset_costs SET hash_verifier = 'b90394e150bf2ff3d56787f8d3b96eb4' WHERE asset_cost_id = 906;
UPDATE asset_state_costs SET hash_verifier = 'abb77a14f48928766a1821cfc648e19f' WHERE asset_state_cost_id = 3;
UPDATE asset_state_costs SET hash_verifier = 'c33b1cabff84129e18aaa63586d9e816' WHERE asset_state_cost_id = 4;
UPDATE asset_state_collectables SET hash_verifier = '2766e3027300094afb26b3b160066e71' WHERE asset_state_collectable_id = 1;
UPDATE asset_state_collectables SET hash_verifier = '2069be865fe3c87d37df264443f999e9' WHERE asset_state_collectable_id = 2;
UPDATE asset_state_rewards SET hash_verifier = 'e0a205ebb5021e44cb09799143b955e7' WHERE asset_state_reward_id = 1;
UPDATE asset_state_rewards SET hash_verifier = 'fb5104400169d59c13ef7c7b4ecc3bae' WHERE asset_state_reward_id = 2;
UPDATE asset_state_rewards SET hash_verifier = '284b67b1dd6d7ebe511f82e7a20f9c09' WHERE asset_state_reward_id = 3;
UPDATE asset_state_rewards SET hash_verifier = 'eced8fe86173ddcba39f6a43b03e77dc' WHERE asset_state_reward_id = 4;
UPDATE asset_state_rewards SET hash_verifier = 'df3885ab1c35477bde4dc9038fdc1840' WHERE asset_state_reward_id = 5;
UPDATE asset_state_rewards SET hash_verifier = '5cd4bc030582b7dede6f98b2d5bb9bef' WHERE asset_state_reward_id = 6;
UPDATE asset_state_rewards SET hash_verifier = 'a50bedc3785899baf08c574ef8f7264a' WHERE asset_state_reward_id = 7;
UPDATE asset_state_rewards SET hash_verifier = '88aa6b96a90fd88036b2cb94b0c054ab' WHERE asset_state_reward_id = 8;
UPDATE asset_state_rewards SET hash_verifier = 'a05fff719c43f25ed39cd81438b1752e' WHERE asset_state_reward_id = 9;
UPDATE asset_state_rewards SET hash_verifier = '54dd54a4699e57f6f87aa0c71ef1c100' WHERE asset_state_reward_id = 10;
UPDATE asset_state_rewards SET hash_verifier = '042f19a892e6f0baaf1b78a9f754c42f' WHERE asset_state_reward_id = 11;
UPDATE asset_state_rewards SET hash_verifier = '1fdb439cf50431b883b0b1a73c547b9b' WHERE asset_state_reward_id = 906;
UPDATE asset_state_reward_collectables SET hash_verifier = 'c8d821885be561a307ae26a7b5069962' WHERE asset_state_reward_collectable_id = 1;
UPDATE daily_bonus_items SET hash_verifier = '34cf42730037c5df925ff9a57d69bb3f' WHERE daily_bonus_item_id = 1;
UPDATE daily_bonus_items SET hash_verifier = '3da42a9ca32b93f92b9175f8b9e3ab04' WHERE daily_bonus_item_id = 2;
UPDATE daily_bonus_items SET hash_verifier = 'f49861989f40dc2e6d03e7aea00a484a' WHERE daily_bonus_item_id = 3;
UPDATE daily_bonus_items SET hash_verifier = '2dad3ce493d5c226b90494eb08754fd8' WHERE daily_bonus_item_id = 4;
UPDATE daily_bonus_items SET hash_verifier = '4f8b37f08acd9941c3e4ee80582f58b5' WHERE daily_bonus_item_id = 5;
UPDATE daily_bonus_items SET hash_verifier = '0907b69c55103067d9c6037251e985ab' WHERE daily_bonus_item_id = 6;
UPDATE daily_bonus_items SET hash_verifier = '3b91b84429c4f8ba673bc20ea0a64551' WHERE daily_bonus_item_id = 7;
UPDATE daily_bonus_items SET hash_verifier = '110560c8794a2ab6298790029964d111' WHERE daily_bonus_item_id = 8;
UPDATE daily_bonus_items SET hash_verifier = '187d66d8df719cd51334940fda50f5a1' WHERE daily_bonus_item_id = 9;
UPDATE daily_bonus_items SET hash_verifier = '3f8c0e6d49e0817aed0b1678e72e4e53' WHERE daily_bonus_item_id = 10;
UPDATE feature_rewards SET hash_verifier = '763509e3fc975a81aace743b0c66c47d' WHERE feature_reward_id = 1;
UPDATE feature_rewards SET hash_verifier = '504e24442045c8e53e099c1ce6ab5c59' WHERE feature_reward_id = 2;
UPDATE feature_rewards SET hash_verifier = '07868b497b57ba261b2c7914a4ef40f0' WHERE feature_reward_id = 3;
UPDATE feature_rewards SET hash_verifier = '5dfffd338583051286b8f5af9df5ff6c' WHERE feature_reward_id = 4;
UPDATE feature_rewards SET hash_verifier = 'b3a4ad898a8e7537780a593586c34c96' WHERE feature_reward_id = 11;
UPDATE feature_rewards SET hash_verifier = '67748c4a3a5d7bb2edb503bec10bf101' WHERE feature_reward_id = 12;
UPDATE feature_rewards SET hash_verifier = 'e8880530437a8551593dad658ac1d308' WHERE feature_reward_id = 13;
UPDATE feature_rewards SET hash_verifier = 'db8c369451d353772ec66f021db8e933' WHERE feature_reward_id = 21;
UPDATE feature_rewards SET hash_verifier = '43d998a2c772a234b5cd651424ff57ae' WHERE feature_reward_id = 22;
UPDATE feature_rewards SET hash_verifier = '08753822ee4f9a7ae31c8162c4cf3dfa' WHERE feature_reward_id = 31;
UPDATE feature_rewards SET hash_verifier = '550f42e91c0eb9629d0e99442100fd50' WHERE feature_reward_id = 32;
UPDATE feature_rewards SET hash_verifier = 'acdbd4af08e26cae3d8e084bc7363cf3' WHERE feature_reward_id = 41;
UPDATE feature_rewards SET hash_verifier = '57d057fe123aeef98dac5f3263837ef4' WHERE feature_reward_id = 42;
UPDATE feature_rewards SET hash_verifier = 'a5f712d06a6bddd555d5e3c6e874048b' WHERE feature_reward_id = 51;
UPDATE feature_rewards SET hash_verifier = 'd12fd98e66cfc555fa0c26351feb4dc9' WHERE feature_reward_id = 61;
UPDATE feature_rewards SET hash_verifier = '57475b676db67b4001fa2070b5b9ff1b' WHERE feature_reward_id = 62;
UPDATE feature_rewards SET hash_verifier = '5a76c34decf4f67beafc836c8b36b050' WHERE feature_reward_id = 71;
UPDATE feature_rewards SET hash_verifier = 'f70e5e72884d91900bdf2c790993de59' WHERE feature_reward_id = 72;
UPDATE feature_rewards SET hash_verifier = '2a20b22350afc57b530513cb2410c0d9' WHERE feature_reward_id = 81;
UPDATE feature_rewards SET hash_verifier = 'b4ef3ecd527dafffa273355fdf02fb6b' WHERE feature_reward_id = 82;
UPDATE feature_rewards SET hash_verifier = '2481882f7a843e893287115e1277b382' WHERE feature_reward_id = 91;
UPDATE feature_rewards SET hash_verifier = 'b6c4674c9935148312d39b148b4e14bf' WHERE feature_reward_id = 92;
UPDATE game_params SET hash_verifier = 'd2d4c02b8b9a8d87cd3739f679fec171' WHERE game_param_id = 'game_update_force_min_version';
UPDATE game_params SET hash_verifier = 'd966e33621bc435077f3b7e1f5f5ae76' WHERE game_param_id = 'game_update_optional_min_version';
UPDATE game_params SET hash_verifier = '1a179c202b1987c70a095acab4ccfc11' WHERE game_param_id = 'mandatory_force_update_required_versions';
UPDATE game_params SET hash_verifier = 'd222b9cafce31ebec1ab78283ea9272d' WHERE game_param_id = 'static_diff_service_disabled';
UPDATE game_params SET hash_verifier = '0dc78f6200540d748aaa609fc2a8f991' WHERE game_param_id = 'file_logging';
UPDATE game_params SET hash_verifier = '8562ef54b7bad67c31eac503b80e2c36' WHERE game_param_id = 'request_count_to_send_cdn_metric';
UPDATE game_params SET hash_verifier = 'a3e7d0c6488aa329c626d3efff809193' WHERE game_param_id = 'notification_icon_index';
UPDATE game_params SET hash_verifier = '5cbd1d8ab3787fd83b1e240bfd10480a' WHERE game_param_id = 'clear_data_db_download_start_after';
UPDATE game_params SET hash_verifier = 'f70469a01442dd6999565c5b72466178' WHERE game_param_id = 'sell_percentage';
UPDATE game_params SET hash_verifier = '90dd2a3d71bb17b412e6c489c509177b' WHERE game_param_id = 'snl';
UPDATE game_params SET hash_verifier = '70d550ea1296810c0da27bce7dd08589' WHERE game_param_id = 'team_challenge_enabled';
UPDATE levels SET hash_verifier = 'e358bc429295be3e99967aa94b06e170' WHERE level_id = 1;
UPDATE levels SET hash_verifier = '8c1a64c2b2b80780e9dd8c4cfd6c1445' WHERE level_id = 2;
UPDATE levels SET hash_verifier = '0425bf67d64f7070e2f34cf32b024be6' WHERE level_id = 3;
UPDATE levels SET hash_verifier = 'd395af5d121b7510a4adcd4490288245' WHERE level_id = 4;
UPDATE levels SET hash_verifier = '39f3d56ef6d0d24817669dcaf2042281' WHERE level_id = 5;
UPDATE levels SET hash_verifier = '6625e41ae02ca5a67262b3542ac0be04' WHERE level_id = 6;
UPDATE levels SET hash_verifier = '667c4c730f9e93d7bb3b378036f74265' WHERE level_id = 7;
UPDATE levels SET hash_verifier = '858ec323f31f7429f56fe879ff1a185e' WHERE level_id = 8;
UPDATE levels SET hash_verifier = '815a9565ced3e4b9f2f59d5f1c41f27b' WHERE level_id = 9;
UPDATE levels SET hash_verifier = 'f68e80f9b530359a15657c01708c0648' WHERE level_id = 10;
UPDATE levels SET hash_verifier = '9b48dd809ea0ff7787b59abf636414a7' WHERE level_id = 101;
UPDATE levels SET hash_verifier = '8ffab8b2b8e3d5313c00251175f47313' WHERE level_id = 102;
UPDATE levels SET hash_verifier = '8e9e8db4fe66eb5c4dae49917aff1ed8' WHERE level_id = 103;
UPDATE levels SET hash_verifier = '5cf94257a921d940685bda93cedafd96' WHERE level_id = 104;
UPDATE levels SET hash_verifier = 'e104432f338ba8faf7313d7163f119aa' WHERE level_id = 105;
UPDATE level_rewards SET hash_verifier = 'c5503091eb48cf3c36f08de709314005' WHERE level_reward_id = 1;
UPDATE level_rewards SET hash_verifier = '3cb0405e0b8b79fcb829e4c7aba01c52' WHERE level_reward_id = 2;
UPDATE level_rewards SET hash_verifier = '7c029319f2c6a826524a58234a0e7d59' WHERE level_reward_id = 3;
UPDATE level_rewards SET hash_verifier = 'cc0a8bc739846f86b06eb4163237e243' WHERE level_reward_id = 4;
UPDATE level_rewards SET hash_verifier = '8865dc64be42e29cec5962f4f6dc6da3' WHERE level_reward_id = 5;
UPDATE level_rewards SET hash_verifier = '949f0b680a18556a6944e280fc2cde56' WHERE level_reward_id = 6;
UPDATE level_rewards SET hash_verifier = '217549f45fb1cda73995f9ea95350d54' WHERE level_reward_id = 7;
UPDATE level_rewards SET hash_verifier = 'addb743e2aaa1e30d4fb9ce08468c4d6' WHERE level_reward_id = 8;
UPDATE level_rewards SET hash_verifier = 'c14090bd62d39169ce7d763259fd9f26' WHERE level_reward_id = 9;
UPDATE level_rewards SET hash_verifier = '35f0e27282610763d4736c699c4d7b13' WHERE level_reward_id = 10;
UPDATE level_rewards SET hash_verifier = '570215e29dca82588040f4310f7856f8' WHERE level_reward_id = 11;
UPDATE level_rewards SET hash_verifier = '20be5ab8707aab8e4db7afe488f48645' WHERE level_reward_id = 12;
UPDATE level_rewards SET hash_verifier = '6f199311268365b9bab7cf45118733a0' WHERE level_reward_id = 13;
UPDATE level_rewards SET hash_verifier = 'd21292981716766e6e43a61006186e4c' WHERE level_reward_id = 14;
UPDATE level_rewards SET hash_verifier = '090a93774b7591968a7e44cce761d107' WHERE level_reward_id = 15;
UPDATE level_rewards SET hash_verifier = 'ddba0d0ba83bc0184ca494d81c7513b8' WHERE level_reward_id = 16;
UPDATE level_rewards SET hash_verifier = '5d2812e4a0970c2ca23c3fc1b753acad' WHERE level_reward_id = 17;
UPDATE level_rewards SET hash_verifier = '77a263ad7f3d277eb2a94a0fc29d3280' WHERE level_reward_id = 18;
UPDATE level_rewards SET hash_verifier = 'ec29f093a8a37fcce0aa48019a58141a' WHERE level_reward_id = 19;
UPDATE level_rewards SET hash_verifier = 'd29570d652eb6304c3801d821836c32b' WHERE level_reward_id = 20;
UPDATE plans SET hash_verifier = '337a84f28c5ed5ded47b928044fb631a' WHERE plan_id = 1;
UPDATE plans SET hash_verifier = '22ff2a068d022429cf8498f786992455' WHERE plan_id = 2;
UPDATE plans SET hash_verifier = 'd07d2aceb3500693fe7453d49591bf4f' WHERE plan_id = 3;
UPDATE plans SET hash_verifier = '8d874d1b638daf32e8cfd299e2d609da' WHERE plan_id = 101;
UPDATE plans SET hash_verifier = 'c4333e9a344f90be6ec7b92103992799' WHERE plan_id = 102;
UPDATE plans SET hash_verifier = 'a4419273688ffdaa4254705272951ef3' WHERE plan_id = 103;
UPDATE plans SET hash_verifier = '0cec5f1c2f2f2ea3749eed2ce9cf08e3' WHERE plan_id = 104;
UPDATE plans SET hash_verifier = '201dbf9f12e90baa8ad70f69b6d16358' WHERE plan_id = 105;
UPDATE plans SET hash_verifier = '83f4aec7d32b2670cc9ce9a9628708d4' WHERE plan_id = 106;
UPDATE plans SET hash_verifier = '9878d024bb3a6419646a1ddabed35042' WHERE plan_id = 107;
UPDATE plans SET hash_verifier = 'e9d91d1998c12f415e2328f62f81eb42' WHERE plan_id = 108;
UPDATE plans SET hash_verifier = '414528643b92220f3b121c7872028265' WHERE plan_id = 201;
UPDATE plans SET hash_verifier = '2a8fe26c3d33cb9db66f66e76700622a' WHERE plan_id = 911;
UPDATE plans SET hash_verifier = '990a89dc430d08837e0a0dd87b094cd8' WHERE plan_id = 912;
UPDATE plans SET hash_verifier = '5979cc4d016c427923f9849bc3be0923' WHERE plan_id = 913;
UPDATE plans SET hash_verifier = 'b0e083a5a8408cb428a285a35d22c39a' WHERE plan_id = 914;
UPDATE plans SET hash_verifier = '586df20508d6dff095b69343819f798d' WHERE plan_id = 915;
UPDATE plans SET hash_verifier = '11e6df8d1422d1d2e7edbe7fea753325' WHERE plan_id = 916;
UPDATE plans SET hash_verifier = 'db40f5c2c3d2c56c8a34c5902fa8b2a7' WHERE plan_id = 917;
UPDATE plans SET hash_verifier = '714d7af89931e3535d83c41b186ea5b8' WHERE plan_id = 918;
UPDATE plan_items SET hash_verifier = '01a0da83cad16731962e13743afe5cc0' WHERE plan_item_id = 1;
UPDATE plan_items SET hash_verifier = '0823865dee725bae6654c005d691933f' WHERE plan_item_id = 2;
UPDATE plan_items SET hash_verifier = 'cb680fea9c1a1a21e75e81a570ecc7a1' WHERE plan_item_id = 3;
UPDATE plan_items SET hash_verifier = 'ee1add670d096b52de8cbc022af2d2f2' WHERE plan_item_id = 101;
UPDATE plan_items SET hash_verifier = '47fbe00bc08778aa2995138d06278adc' WHERE plan_item_id = 102;
UPDATE plan_items SET hash_verifier = '3759a9f1b92353dd09afe61b984539a0' WHERE plan_item_id = 103;
UPDATE plan_items SET hash_verifier = 'c9423d1281a2cb4c38187053288e7d0c' WHERE plan_item_id = 104;
UPDATE plan_items SET hash_verifier = 'b93ce031461fd4b2e3c9d36ad48e34c3' WHERE plan_item_id = 105;
UPDATE plan_items SET hash_verifier = '67ecf61c7a63632ddb9f87d8d69600dd' WHERE plan_item_id = 106;
UPDATE plan_items SET hash_verifier = '4da9f4825d9c33e5fb5a2f292e351862' WHERE plan_item_id = 107;
UPDATE plan_items SET hash_verifier = 'cd952d29880c634e1a30a6e2916af266' WHERE plan_item_id = 108;
UPDATE plan_items SET hash_verifier = '69a29e44adfb6a89e382b716efd4aa11' WHERE plan_item_id = 911;
UPDATE plan_items SET hash_verifier = '82ec379b46cebbe641e2d7f9f605a238' WHERE plan_item_id = 912;
UPDATE plan_items SET hash_verifier = 'ed84cdb4a069651190f7a3740212c328' WHERE plan_item_id = 913;
UPDATE plan_items SET hash_verifier = 'd2866bb9f18ad7577eefc4be1947bb00' WHERE plan_item_id = 914;
UPDATE plan_items SET hash_verifier = 'eaa31995f10bf7449ed9f709080880cb' WHERE plan_item_id = 915;
UPDATE plan_items SET hash_verifier = '2a60bebe105c613837602d3cc76accc2' WHERE plan_item_id = 916;
UPDATE plan_items SET hash_verifier = '0fa3a1d25342b471734b10bd7fc021f5' WHERE plan_item_id = 917;
UPDATE plan_items SET hash_verifier = '9ccee1565a3b8cc4bff542919b7695df' WHERE plan_item_id = 918;
UPDATE slot_machines SET hash_verifier = '2a7178536b770bd8136394228d572f25' WHERE slot_machine_id = 1;
UPDATE slot_payouts SET hash_verifier = 'e8bd1c695f8c762cd07d3ff8ebc0fb11' WHERE slot_payout_id = 1;
UPDATE slot_payouts SET hash_verifier = '779d3c6b3f5924aa93c8ddc6eed1942f' WHERE slot_payout_id = 2;
UPDATE slot_payouts SET hash_verifier = '7df84aab19b0e0e1df18be16a5d0e477' WHERE slot_payout_id = 3;
UPDATE slot_payouts SET hash_verifier = '92915e00dfe6f02f633b696134e11937' WHERE slot_payout_id = 4;
UPDATE slot_payouts SET hash_verifier = '70f6d9a1efb5121a0e71e7e734530d95' WHERE slot_payout_id = 5;
UPDATE slot_payouts SET hash_verifier = '6289bee3e4da2c58c5a2fa6ca871072e' WHERE slot_payout_id = 6;
UPDATE slot_payouts SET hash_verifier = 'cb028526bd98965947f0c0334baa447f' WHERE slot_payout_id = 7;
UPDATE quest_rewards SET hash_verifier = '869c07a2e020021c7478130b23f5c090' WHERE quest_reward_id = 1;
UPDATE quest_rewards SET hash_verifier = '29b93f2560e408ca4e21e64dee02f299' WHERE quest_reward_id = 2;
UPDATE quest_rewards SET hash_verifier = 'b04cc549226f2d524cb481e2491aa619' WHERE quest_reward_id = 3;
UPDATE quest_rewards SET hash_verifier = 'b152ecadf0f3c1f5d2028cce3123a3a7' WHERE quest_reward_id = 4;
COMMIT;
UPDATE quest_special_rewards SET hash_verifier = 'd8aa07ed6e55ec428052a1f74a76446c' WHERE quest_special_reward_id = 30;
UPDATE quest_special_rewards SET hash_verifier = 'be561b440f2650cfe5c36dd6381f0638' WHERE quest_special_reward_id = 31;
UPDATE quest_special_rewards SET hash_verifier = 'b74575e26e2b45bf30be08fea99ce384' WHERE quest_special_reward_id = 32;
UPDATE quest_special_rewards SET hash_verifier = 'f4c820dbcf1aa14f2316e866553a6e4b' WHERE quest_special_reward_id = 33;
UPDATE assets SET hash_verifier = '01fb353faeadaaa7aa439261cddad029' WHERE asset_id = 'sw_lost_cargo';
UPDATE asset_state_costs SET hash_verifier = 'fbea65114ecd3ef416f4eac2663538bc' WHERE asset_state_cost_id = 2401;
UPDATE asset_state_rewards SET hash_verifier = '6e8478bdb8720cb8066808d4d3ee5c1a' WHERE asset_state_reward_id = 2401;
UPDATE asset_state_rewards SET hash_verifier = '515a367130a1e2ed5f18ec54fbb9a93e' WHERE asset_state_reward_id = 2402;
UPDATE asset_properties SET hash_verifier = '4baf273a84a0202eb833d0fd2eeb1a9d' WHERE asset_property_id = 2401;
UPDATE asset_properties SET hash_verifier = '6aefe87f374ea0b28275327269d9bde1' WHERE asset_property_id = 2402;
UPDATE asset_properties SET hash_verifier = '1c0e4d84845ae746f97c552e6973348f' WHERE asset_property_id = 2403;
UPDATE plans SET hash_verifier = '4893833045fa7ae956db661c51a5faa2' WHERE plan_id = 2401;
UPDATE plans SET hash_verifier = 'c52ee4a1162cea475cff6c2f529b8ef1' WHERE plan_id = 2402;
UPDATE plans SET hash_verifier = '884e8f385a349514a0535f8ddaf91ccd' WHERE plan_id = 2403;
UPDATE plans SET hash_verifier = '6b0c2624c84b60e910e98030ce296015' WHERE plan_id = 2404;
UPDATE plan_items SET hash_verifier = '7a7f88422517777b6416edd4a21aad77' WHERE plan_item_id = 2401;
UPDATE plan_items SET hash_verifier = '3cb3bdb2b2c6cbd96ca039c28d0ff5dd' WHERE plan_item_id = 2402;
UPDATE plan_items SET hash_verifier = '8e926c9091c8ea124db791504717dc3b' WHERE plan_item_id = 2403;
UPDATE plan_items SET hash_verifier = '8e0a8cbf1031c6342fe47b945b1febe3' WHERE plan_item_id = 2404;
UPDATE plan_items SET hash_verifier = '7097b85149689b9795da3fe8218bb570' WHERE plan_item_id = 2405;
UPDATE plan_items SET hash_verifier = 'c31f1edfeb2bed1d102acd52e2b7e6b7' WHERE plan_item_id = 2406;
UPDATE assets SET hash_verifier = 'a009f238eb677094fec3e09b925862b6' WHERE asset_id = 'sw_portal_atlantis';
UPDATE assets SET hash_verifier = '90edc51947565c1c876606889f8b0a44' WHERE asset_id = 'ruin_temple';
UPDATE assets SET hash_verifier = '287645947efdeefffcb3a0e33d9d45f3' WHERE asset_id = 'sw_entry_ruins';
UPDATE assets SET hash_verifier = 'ba02343de9d4a7dba43edbaa6cc8f90a' WHERE asset_id = 'raid_dock';
UPDATE assets SET hash_verifier = 'a2d13d711eec1defdc26f2794cd74ae9' WHERE asset_id = 'piebaker_stand';
UPDATE game_params SET hash_verifier = '7d2c71e646a3d574c08322ee961da928' WHERE game_param_id = 'plus_6_cost';
UPDATE feature_rewards SET hash_verifier = '29fca5614484c0c160fd1186cb09f927' WHERE feature_reward_id = 121;
UPDATE feature_rewards SET hash_verifier = '6b91a91e5c951b0ddc1f44cc414f5022' WHERE feature_reward_id = 122;
UPDATE feature_rewards SET hash_verifier = 'd7a4b63c76ebcb6ca1955ab83fc08154' WHERE feature_reward_id = 123;
UPDATE assets SET hash_verifier = '9aa7bf486ad10baaefbcd83db3ac118d' WHERE asset_id = 'sawmill';
UPDATE assets SET hash_verifier = '761b9f9c13259bd3f9d9b0398881fe99' WHERE asset_id = 'harbor_trade';
UPDATE assets SET hash_verifier = '073325c94a0cc6b0b22e362976cdaab4' WHERE asset_id = 'sw_resource_generator_mine';
UPDATE asset_costs SET hash_verifier = '821cb4b9f42aa353109c9b8b09918442' WHERE asset_cost_id = 2201;
UPDATE asset_costs SET hash_verifier = 'f413a09155ab41f9195968061dc3295a' WHERE asset_cost_id = 2202;
UPDATE asset_state_costs SET hash_verifier = '33bcf49050c3a415709ba3141e38d51f' WHERE asset_state_cost_id = 2201;
UPDATE asset_state_costs SET hash_verifier = '0942ccc874d018b75bc6349f0f60b3c4' WHERE asset_state_cost_id = 2202;
UPDATE asset_state_costs SET hash_verifier = 'ca5143cfadf57eee174c38718ffd9710' WHERE asset_state_cost_id = 2203;
UPDATE asset_state_costs SET hash_verifier = '6803d3516c1bf8dbb375d3ebd2e8b45a' WHERE asset_state_cost_id = 2204;
UPDATE asset_state_costs SET hash_verifier = '8f3f8319216e946482535b2f5044e01b' WHERE asset_state_cost_id = 2205;
UPDATE asset_state_costs SET hash_verifier = '90f71b729a7709219718733731f2dfc9' WHERE asset_state_cost_id = 2206;
UPDATE asset_state_costs SET hash_verifier = '5cb592c371ebda03c3d73f219feeee0d' WHERE asset_state_cost_id = 2208;
UPDATE asset_state_rewards SET hash_verifier = '7a72efed4606ff66996bf21873005544' WHERE asset_state_reward_id = 2201;
UPDATE asset_state_rewards SET hash_verifier = 'c081ff39c15f491a9289726916b7f65b' WHERE asset_state_reward_id = 2202;
UPDATE asset_state_rewards SET hash_verifier = 'd20f1b20247619f14d15b298930812a4' WHERE asset_state_reward_id = 2203;
UPDATE asset_state_rewards SET hash_verifier = 'ca56cac7b07d91d3e0b18c187f0343b8' WHERE asset_state_reward_id = 2204;
UPDATE asset_state_rewards SET hash_verifier = '0bd1ee4742d121e02e21195b99f6cffd' WHERE asset_state_reward_id = 2205;
UPDATE asset_state_reward_collectables SET hash_verifier = 'e509515969680d5b31b43ad6d4be11f1' WHERE asset_state_reward_collectable_id = 2201;
UPDATE asset_state_reward_collectables SET hash_verifier = '1f68949811010b2b28b71551c2bef5f3' WHERE asset_state_reward_collectable_id = 2202;
UPDATE asset_state_reward_collectables SET hash_verifier = 'bae076dc4308e0f585ae2062c1cfaad4' WHERE asset_state_reward_collectable_id = 2203;
UPDATE asset_properties SET hash_verifier = '1494ae31013a0d1ad87e2d6220ff8cff' WHERE asset_property_id = 2201;
UPDATE asset_properties SET hash_verifier = 'b5f010acbf7ee7cd35255cf2faa25e41' WHERE asset_property_id = 2202;
UPDATE game_params SET hash_verifier = '3a9aaf3c3a3cc621bc873935d48bf98d' WHERE game_param_id = 'trade_journey_destinations';
UPDATE assets SET hash_verifier = '1b8e3b49bef9f9ac455d5d3db8662b16' WHERE asset_id = 'sw_golden_seed_orange';
UPDATE assets SET hash_verifier = '636917eed0ea9c893eacf8aa7564361f' WHERE asset_id = 'sw_silver_seed';
UPDATE asset_costs SET hash_verifier = '3456a7bd34f7e21870255dca0d11b732' WHERE asset_cost_id = 2401;
UPDATE asset_state_rewards SET hash_verifier = 'cea008b26a5532af8e0945c97f4428dd' WHERE asset_state_reward_id = 2403;
UPDATE asset_state_rewards SET hash_verifier = 'bd427bc811a0274dd6bed4e45baa0c83' WHERE asset_state_reward_id = 2404;
UPDATE game_params SET hash_verifier = '9cb17c2a36b36159d9918db078ce52bf' WHERE game_param_id = 'daily_bonus_progressive_timer';
UPDATE game_params SET hash_verifier = '6c1f9ac4d6b2838dad8127cf3ba10dd7' WHERE game_param_id = 'rate_app_internal_thresold_rating';
UPDATE game_params SET hash_verifier = '31b94bf637d1543a921863eb125b1baa' WHERE game_param_id = 'disable_share';
UPDATE game_params SET hash_verifier = '1af88629aed86b41e6aa594d7e95095b' WHERE game_param_id = 'rate_app_popup_quests';
UPDATE assets SET hash_verifier = 'f50b2e1db312995328376aa5836b4f36' WHERE asset_id = 'thicket_firstborder';
UPDATE asset_costs SET hash_verifier = '82321d1abcfb4dd742143225f9b47fa0' WHERE asset_cost_id = 3001;
UPDATE asset_state_rewards SET hash_verifier = '8a6a8d7655e20c82205d609b48622449' WHERE asset_state_reward_id = 3001;
UPDATE game_params SET hash_verifier = 'a15c0b1421893abc421942ea2a4474fb' WHERE game_param_id = 'golden_seed_sale_assets_bundle_1';
UPDATE game_params SET hash_verifier = 'f7d73d8441ff16f8a614da82c33a9c3e' WHERE game_param_id = 'silver_seed_sale_assets_bundle_1';
UPDATE game_params SET hash_verifier = 'bf39180e6b018423926d1a095d3a0c2c' WHERE game_param_id = 'sw_silver_seed';
UPDATE assets SET hash_verifier = '97ceaed835084f484d4b89deeb492e5a' WHERE asset_id = 'house3';
UPDATE asset_costs SET hash_verifier = '8c1986ce66fccb02fe4d79dd13215ce1' WHERE asset_cost_id = 2203;
UPDATE asset_state_rewards SET hash_verifier = '0fe5cfe0409aa7e4be6685762b5c2521' WHERE asset_state_reward_id = 2206;
UPDATE asset_state_rewards SET hash_verifier = '8d30fd1b1bf3a03d002adb46b07825f9' WHERE asset_state_reward_id = 2207;
UPDATE asset_costs SET hash_verifier = '8c7bb6f34464f6600ffac7a09c0ea522' WHERE asset_cost_id = 2402;
UPDATE game_params SET hash_verifier = '0c3ec75f6baedcca4b9cc499f89b27b4' WHERE game_param_id = 'show_location_icon';
UPDATE assets SET hash_verifier = '35299eb53af2403857f0513f9b969ebc' WHERE asset_id = 'loc_atlantis_firstborder';
UPDATE asset_costs SET hash_verifier = 'f17338ba01944158bcd69a7fa97779ef' WHERE asset_cost_id = 2490;
UPDATE assets SET hash_verifier = '5614d4419f80dc64e1813cc42e4ccbba' WHERE asset_id = 'loc_snow_firstborder';
UPDATE asset_costs SET hash_verifier = '8b224203a0f92c26b60c41f784fdc29a' WHERE asset_cost_id = 2491;
UPDATE plans SET hash_verifier = 'd5d5dc6004f94a393ebedf07e6952ddc' WHERE plan_id = 4;
UPDATE plan_items SET hash_verifier = '58313157118b501071128be17d4b42f3' WHERE plan_item_id = 4;
UPDATE game_params SET hash_verifier = '2732d4118af1b892226eb9c8554aa707' WHERE game_param_id = 'default_neighbor_userid';
UPDATE social_gifts SET hash_verifier = '07409b2379dc9ad8c3fa8267dde4765b' WHERE social_gift_id = 1;
UPDATE asset_state_costs SET hash_verifier = '7fa318916682673b00e61fa0a4c956e0' WHERE asset_state_cost_id = 3101;
UPDATE asset_state_rewards SET hash_verifier = '377804a07537f49597099904a7555f97' WHERE asset_state_reward_id = 3101;
UPDATE asset_state_rewards SET hash_verifier = 'df362ba3282797b76f67be74c2b59ff3' WHERE asset_state_reward_id = 3102;
UPDATE assets SET hash_verifier = 'fb0fc738da42a493ac32ff059b8a27e1' WHERE asset_id = 'driftwood';
UPDATE assets SET hash_verifier = 'cdc5e4cc6cd5925d96f4e77b124c6a7c' WHERE asset_id = 'fountain_piece';
UPDATE game_params SET hash_verifier = '14868f1c1b760b0bec60d83a18bee5ed' WHERE game_param_id = 'energy_auto_generation_time';
UPDATE game_params SET hash_verifier = '3ac8b926cf4378c80a132d3462f492b2' WHERE game_param_id = 'target_conditions';
UPDATE game_params SET hash_verifier = '3e921b2b1eb11b94e5e0c1a04ed2c9c9' WHERE game_param_id = 'dungeon_trap_probability';
