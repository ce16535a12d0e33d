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
INSERT INTO market_versions (market_version_id, version) VALUES ('version', 2);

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
-- amount of the resource that reaches the level.
INSERT INTO levels (level_id, resource_id, level, min_quantity, max_house_count, level_announcer, version) VALUES
 (1, 'xp', 1, 0, 4, NULL, 1),
 (2, 'xp', 2, 20, 5, NULL, 1),
 (3, 'xp', 3, 60, 6, NULL, 1),
 (4, 'xp', 4, 120, 7, NULL, 1),
 (5, 'xp', 5, 200, 8, NULL, 1),
 (6, 'xp', 6, 320, 9, NULL, 1),
 (7, 'xp', 7, 480, 10, NULL, 1),
 (8, 'xp', 8, 700, 11, NULL, 1),
 (9, 'xp', 9, 1000, 12, NULL, 1),
 (10, 'xp', 10, 1400, 13, NULL, 1),
 (101, 'happiness', 1, 0, 0, NULL, 1),
 (102, 'happiness', 2, 50, 0, NULL, 1),
 (103, 'happiness', 3, 150, 0, NULL, 1),
 (104, 'happiness', 4, 300, 0, NULL, 1),
 (105, 'happiness', 5, 500, 0, NULL, 1);

-- What a level gives; the level-1 rows are what a new player starts with (the server stand-in
-- reads them).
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
 (11, 5, 'gold', 2, 1);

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

-- Activities (ids as the code names them): what a player does to move an asset to its next state.
INSERT INTO activities (activity_id, name, description, helper_action, helper_position, is_auto, is_limited_harvest, version) VALUES
 ('free', 'Build', 'Build it', NULL, NULL, 0, 0, 1),
 ('harvest', 'Collect', 'Collect from it', NULL, NULL, 0, 0, 1),
 ('tend', 'Tend', 'Tend it', NULL, NULL, 0, 0, 1),
 ('explore', 'Clear', 'Clear it away', NULL, NULL, 0, 0, 1),
 ('move', 'Move', 'Move it', NULL, NULL, 0, 0, 1),
 ('upgrade', 'Upgrade', 'Upgrade it', NULL, NULL, 0, 0, 1);

-- Categories (ids are the lower-case Config.AssetCategoryName names; bgs holds the map borders).
-- actor_class empty: Asset.place picks the actor from the asset itself.
INSERT INTO asset_categories (asset_category_id, name, description, display_order, main_resource, speedup_resource, hide_in_market, single_asset, walkable, actor_class, version) VALUES
 ('houses', 'Houses', 'Homes that pay silver', 1, 'silver', 'gold', 0, 0, 0, NULL, 1),
 ('decorations', 'Decorations', 'Bring courage to the town', 2, 'happiness', 'gold', 0, 0, 0, NULL, 1),
 ('townbldgs', 'Town Buildings', 'Buildings of the town', 3, 'silver', 'gold', 0, 0, 0, NULL, 1),
 ('trees', 'Trees', 'Trees to tend', 4, 'silver', 'gold', 0, 0, 0, NULL, 1),
 ('debris', 'Debris', 'Clear it with a sword', 5, 'axe', 'gold', 1, 0, 0, NULL, 1),
 ('bgs', 'Borders', 'The edge of the map', 6, NULL, NULL, 1, 0, 0, NULL, 1);

-- Assets: the map border, two houses, a town building, two decorations, a tree and a rock.
INSERT INTO assets (asset_id, name, description, asset_category_id, asset_sub_category_id, bundle_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, max_regenerate_count, is_premium, material, sale_discount, tile_type, flags, imageZipMd5, max_allowed, expired, marketImageMd5) VALUES
 ('firstborder', 'Border', 'The edge of the map', 'bgs', NULL, NULL, 1, 0, 1, 1, 0, 0, 0, 0, 0, NULL, 0, 'land', 0, NULL, 0, 0, NULL),
 ('house1', 'Cottage', 'A small home', 'houses', NULL, NULL, 1, 10, 2, 2, 1, 0, 1, 0, 0, NULL, 0, 'land', 0, NULL, 10, 0, NULL),
 ('house2', 'Cabin', 'A bigger home', 'houses', NULL, NULL, 2, 10, 2, 2, 1, 0, 2, 0, 0, NULL, 0, 'land', 0, NULL, 10, 0, NULL),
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
 (1, 'firstborder', 'last', 'last', NULL, NULL, 0, 0, 0),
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
 (1, 11, 1, 'energy', 1, 1),
 (2, 60, 1, 'energy', 1, 1),
 (3, 70, 1, 'axe', 1, 1);

-- One quest line: build a cottage, then collect from it.
INSERT INTO quests (quest_id, name, description, quest_complete_text, subtitle, finished_description, bundle_id, skipcost, delta_end_time, parent, dsi, actual_start_time, user_start_time, user_end_time, special_description, restoretime, special_gold_cost, visible, priority, quest_icon, quest_announcer, quest_outro_announcer) VALUES
 ('q_build_home', 'A Roof Overhead', 'The town needs homes. Build a cottage.', 'Well done!', 'Build', 'The first cottage stands.', NULL, 2, 0, NULL, 0, NULL, NULL, NULL, NULL, 0, NULL, 1, 1, 'bear', 'bear', 'bear'),
 ('q_first_rent', 'First Rent', 'Collect silver from your cottage.', 'The town grows!', 'Collect', 'Silver flows in.', NULL, 2, 0, NULL, 0, NULL, NULL, NULL, NULL, 0, NULL, 1, 2, 'bear', 'bear', 'bear');
INSERT INTO quest_dependencies (quest_dependency_id, quest_id, dependson_quest_id, version) VALUES
 (1, 'q_first_rent', 'q_build_home', 1);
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

-- Row checks: hash_verifier = md5 of getMD5HashString() of the row (VerifiableDaoEnabled.createOrUpdateVerifier).
UPDATE assets SET hash_verifier = '5126b63fd20fc064d2d3799b3bd2a444' WHERE asset_id = 'firstborder';
UPDATE assets SET hash_verifier = '6d53ec9fc2c4bd4db2711f75680d1e31' WHERE asset_id = 'house1';
UPDATE assets SET hash_verifier = '31bc3cd588ced56afe63f381dc6ffeac' WHERE asset_id = 'house2';
UPDATE assets SET hash_verifier = '87fdab060c80dfb7b8271080304b6eca' WHERE asset_id = 'townhall';
UPDATE assets SET hash_verifier = '038fe3559d0b00b856a34f4dae0d0a62' WHERE asset_id = 'flowerbed';
UPDATE assets SET hash_verifier = '9802f037bd79a6e70c4a61c28469d133' WHERE asset_id = 'fountain';
UPDATE assets SET hash_verifier = 'b05b9904bc3b87c226c3c798982af609' WHERE asset_id = 'oaktree';
UPDATE assets SET hash_verifier = 'd8d15910ec274833d87f0fcfa92a3f02' WHERE asset_id = 'rock';
UPDATE asset_costs SET hash_verifier = 'b1bf846a4ab6d1a2edd102a53f79a584' WHERE asset_cost_id = 1;
UPDATE asset_costs SET hash_verifier = '931bf036491db8cb23072279c783399a' WHERE asset_cost_id = 2;
UPDATE asset_costs SET hash_verifier = '84bdf7059a5b0818d871953a849daf9e' WHERE asset_cost_id = 3;
UPDATE asset_costs SET hash_verifier = '8613bcbf55dff508d5ccf9de722d9045' WHERE asset_cost_id = 4;
UPDATE asset_state_costs SET hash_verifier = '80512f08cc82f7ee7270596ed6e93feb' WHERE asset_state_cost_id = 1;
UPDATE asset_state_costs SET hash_verifier = '732ca806e291561fc11f3ce3c0c0566e' WHERE asset_state_cost_id = 2;
UPDATE asset_state_costs SET hash_verifier = 'abb77a14f48928766a1821cfc648e19f' WHERE asset_state_cost_id = 3;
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
UPDATE game_params SET hash_verifier = 'd2d4c02b8b9a8d87cd3739f679fec171' WHERE game_param_id = 'game_update_force_min_version';
UPDATE game_params SET hash_verifier = 'd966e33621bc435077f3b7e1f5f5ae76' WHERE game_param_id = 'game_update_optional_min_version';
UPDATE game_params SET hash_verifier = '1a179c202b1987c70a095acab4ccfc11' WHERE game_param_id = 'mandatory_force_update_required_versions';
UPDATE game_params SET hash_verifier = 'd222b9cafce31ebec1ab78283ea9272d' WHERE game_param_id = 'static_diff_service_disabled';
UPDATE game_params SET hash_verifier = '0dc78f6200540d748aaa609fc2a8f991' WHERE game_param_id = 'file_logging';
UPDATE game_params SET hash_verifier = '8562ef54b7bad67c31eac503b80e2c36' WHERE game_param_id = 'request_count_to_send_cdn_metric';
UPDATE game_params SET hash_verifier = 'a3e7d0c6488aa329c626d3efff809193' WHERE game_param_id = 'notification_icon_index';
UPDATE game_params SET hash_verifier = '5cbd1d8ab3787fd83b1e240bfd10480a' WHERE game_param_id = 'clear_data_db_download_start_after';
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
UPDATE levels SET hash_verifier = '2822400a98c2f3e02477bf59286171cf' WHERE level_id = 101;
UPDATE levels SET hash_verifier = 'e4c14f0c4ebf2d40a0882f45bab08926' WHERE level_id = 102;
UPDATE levels SET hash_verifier = 'a589e746702099cdf16bb235d4c3bd78' WHERE level_id = 103;
UPDATE levels SET hash_verifier = 'fe86707ad4d81a045e12c6f8cd20d4c4' WHERE level_id = 104;
UPDATE levels SET hash_verifier = '64c9eaa92b160f63e539647c567cd236' WHERE level_id = 105;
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
UPDATE quest_rewards SET hash_verifier = '869c07a2e020021c7478130b23f5c090' WHERE quest_reward_id = 1;
UPDATE quest_rewards SET hash_verifier = '29b93f2560e408ca4e21e64dee02f299' WHERE quest_reward_id = 2;
UPDATE quest_rewards SET hash_verifier = 'b04cc549226f2d524cb481e2491aa619' WHERE quest_reward_id = 3;
UPDATE quest_rewards SET hash_verifier = 'b152ecadf0f3c1f5d2028cce3123a3a7' WHERE quest_reward_id = 4;
COMMIT;
