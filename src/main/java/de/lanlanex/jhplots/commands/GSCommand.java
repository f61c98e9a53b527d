/*
 * Handles the /gs command for land claims: players select an area, then create, resize, delete,
 * inspect, list, teleport to and share plots, while permission holders toggle bypass or admin mode
 * and adjust other players' claim-block budgets. Shared state lives in static collections on Main:
 * per-player selections in sels, all plots in gs, and the name sets bypass and adminmode, which
 * this class both reads and changes. A selection must be complete before create or resize, and
 * both then check the remaining budget from Blocks and run the private collides check against
 * every plot in Main.gs. Input that matches no branch ends in a help listing filtered by the
 * sender's permissions.
 */
package de.lanlanex.jhplots.commands;

import de.lanlanex.jhplots.Blocks;
import de.lanlanex.jhplots.GS;
import de.lanlanex.jhplots.MSG;
import de.lanlanex.jhplots.Main;
import de.lanlanex.jhplots.Selection;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class GSCommand implements CommandExecutor {

	/**
	 * Owner id given to plots created while in admin mode and to plots handed over with setowner
	 * server; isOwner(serveruuid) is how such plots are recognised here.
	 */
	public static final UUID serveruuid = UUID.fromString("3c00b58d-a066-4f52-a2b7-615641dcbe00");

	/**
	 * Dispatch is by argument count, then subcommand. Any unmatched name or count falls through to
	 * the help listing, but a non-player with one or two arguments is refused first. Only a command
	 * other than "gs" returns false.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

		if (cmd.getName().equalsIgnoreCase("gs")) {


			// p stays null for non-player senders, who can then only reach the three-argument
			// branch or the help listing.
			Player p = null;
			if(sender instanceof Player) {
				p = (Player) sender;
			}
			// The branches for one and two arguments are for players only.
			if(p == null && (args.length == 1 || args.length == 2)) {
				sender.sendMessage("§cDieser Befehl ist nur für Spieler!");
				return true;
			}

			if(args.length == 1) {
				//		         *******	
				//				 * CREATE *
				//		   		 *******

				if(args[0].equalsIgnoreCase("create")) {

					// Create needs a selection entry with both points set; each failure sends its
					// own message and still returns true.
					if(Main.sels.containsKey(p)) {
						if(Main.sels.get(p).isComplete()) {
							int blocks = Blocks.getRemainingBlocks(p);
							// Admin mode skips the budget check entirely. With 80 remaining blocks
							// and a selection of size 100, a non-admin gets the shortfall message
							// reporting 20 missing blocks.
							if(blocks >= Main.sels.get(p).getSize() || Main.adminmode.contains(p.getName())) {
								if(!collides(Main.sels.get(p))) {
									UUID u = p.getUniqueId();
									// In admin mode the new plot is owned by serveruuid instead of
									// the player.
									if(Main.adminmode.contains(p.getName()))  {
										u = serveruuid;
									}
									GS g = new GS(u, Main.sels.get(p).getPos1(), Main.sels.get(p).getPos2());
									Main.gs.add(g);
									GS.showMarker(p, g);
									// The selection is discarded only on success, so after any
									// refusal the player can adjust and retry the same selection.
									Main.sels.remove(p);
									p.sendMessage("§aDas Grundstück wurde erstellt!");
								} else {
									p.sendMessage("§cDas Grundstück würde mit einem anderen kollidieren!");
								}
							} else {
								p.sendMessage("§cDu hast zu wenig Claimblöcke! Dir fehlen "+(Main.sels.get(p).getSize()-blocks)+" Claimblöcke um dieses Grundstück zu erstellen!");
							}
						} else {
							p.sendMessage("§cDu musst noch einen zweiten Punkt auswählen!");
						}
					} else {
						p.sendMessage("§cDu musst zunächst einen Bereich auswählen!");
					}
					return true;
				}

				//		         ********
				//				 * RESIZE *
				//		   		 ********

				if(args[0].equalsIgnoreCase("resize")) {
					if(Main.sels.containsKey(p)) {
						if(Main.sels.get(p).isComplete()) {
							// Resize acts on the plot at the player's current location, not on
							// whichever plot the selection overlaps.
							GS g = GS.getGS(p.getLocation());
							if(g != null) {
								if(g.isOwner(p)) {
									// The plot's current size is added back because its old area
									// is released by the resize. With 50 remaining and a plot of
									// 100, a selection up to 150 is allowed; at 170 the message
									// reports 20 missing.
									int blocks = Blocks.getRemainingBlocks(p)+g.getSize();
									if(blocks >= Main.sels.get(p).getSize() || Main.adminmode.contains(p.getName())) {
										// Passing the plot itself makes collides skip it, so the
										// new area may overlap the old one.
										if(!collides(Main.sels.get(p), g)) {
											g.resize(Main.sels.get(p));
											GS.showMarker(p, g);
											Main.sels.remove(p);
											p.sendMessage("§aDas Grundstück wurde vergrößert/verkleinert!");
										} else {
											p.sendMessage("§cDas Grundstück würde mit einem anderen kollidieren!");
										}
									} else {
										p.sendMessage("§cDu hast zu wenig Claimblöcke! Dir fehlen "+(Main.sels.get(p).getSize()-blocks)+" Claimblöcke um dieses Grundstück zu erstellen!");
									}
								} else {
									p.sendMessage("§cDieses Grundstück gehört dir nicht!");
								}
							} else {
								p.sendMessage("§cDu stehst auf keinem Grundstück!");
							}
						} else {
							p.sendMessage("§cDu musst noch einen zweiten Punkt auswählen!");
						}
					} else {
						p.sendMessage("§cDu musst zunächst einen Bereich auswählen!");
					}
					return true;
				}

				//		         ********
				//				 * DELETE *
				//		   		 ********

				if(args[0].equalsIgnoreCase("delete")) {
					GS gs = GS.getGS(p.getLocation());
					if(gs != null) {
						// Bypass lets a player delete, trust, untrust or reassign plots they do
						// not own; only membership in Main.bypass counts here, holding the
						// permission alone only adds the hint message.
						if(gs.isOwner(p) || Main.bypass.contains(p.getName())) {
							Main.resetMarker(p);
							gs.delete();
							// Removing the plot from Main.gs takes it out of later collides checks
							// and tp lookups.
							Main.gs.remove(gs);
							p.sendMessage("§aDas Grundstück wurde gelöscht!");
						} else {
							p.sendMessage("§cDieses Grundstück gehört dir nicht!");
							if(p.hasPermission("gs.bypass")) {
								p.sendMessage("§cGebe §e/gs bypass §cein um den ByPass Modus zu aktivieren!");
							}
						}
					} else {
						p.sendMessage("§cDu stehst auf keinem Grundstück!");
					}
					return true;
				}
				//		         ********
				//				 *  INFO  *
				//		   		 ********

				if(args[0].equalsIgnoreCase("info")) {
					GS gs = GS.getGS(p.getLocation());
					if(gs != null) {
						gs.showInfo(p);
					} else {
						// Not standing on a plot also clears any marker the player was shown.
						Main.resetMarker(p);
						p.sendMessage("§cDu stehst auf keinem Grundstück!");
					}
					return true;
				}

				//		         ********
				//				 *  LIST  *
				//		   		 ********

				if(args[0].equalsIgnoreCase("list")) {
					GS.showList(p);
					return true;
				}

				//		         **********
				//				 * BYPASS *
				//		   		 **********
				if(args[0].equalsIgnoreCase("bypass")) {
					if(p.hasPermission("gs.bypass")) {
						// bypass and admin are toggles keyed by player name; a second call
						// switches the mode off again.
						if(!Main.bypass.contains(p.getName())) {
							Main.bypass.add(p.getName());
							p.sendMessage("§aDu kannst nun auf fremden Grundstücken bauen!");
						} else {
							Main.bypass.remove(p.getName());
							p.sendMessage("§cDu kannst nun nicht mehr auf fremden Grundstücken bauen!");
						}
					} else {
						p.sendMessage(MSG.get("noperm"));
					}
					return true;
				}

				//		         *********
				//				 * ADMIN *
				//		   		 *********
				if(args[0].equalsIgnoreCase("admin")) {
					if(p.hasPermission("gs.admin")) {
						if(!Main.adminmode.contains(p.getName())) {
							Main.adminmode.add(p.getName());
							p.sendMessage("§aDu kannst nun Server-Grundstücke erstellen!");
						} else {
							Main.adminmode.remove(p.getName());
							p.sendMessage("§cDu kannst nun wieder eigene Grundstücke erstellen!");
						}
					} else {
						p.sendMessage(MSG.get("noperm"));
					}
					return true;
				}

				//		         ************
				//				 * SOFTRELOAD *
				//		   		 ************
				if(args[0].equalsIgnoreCase("softreload")) {
					if(p.hasPermission("gs.softreload")) {
						// Main.gs is emptied first and then refilled by Main.initGS; no message is
						// sent on success.
						Main.gs.clear();
						Main.initGS();
					} else {
						p.sendMessage(MSG.get("noperm"));
					}
					return true;
				}

			}


			//		         ****************
			//				 * ARGUMENTS: 2 *
			//	   		     ****************

			if(args.length == 2) {

				if(args[0].equalsIgnoreCase("info")) {
					int gsid = 0;
					try {
						// Any non-integer input, including numbers beyond int range, gets the
						// invalid-ID message.
						gsid = Integer.parseInt(args[1]);
					} catch (Exception ex) {
						p.sendMessage("§cGebe eine gültige ID ein!");
						return true;
					}
					GS.showInfo(p, gsid);
					return true;
				}

				if(args[0].equalsIgnoreCase("tp")) {
					if(p.hasPermission("gs.tp")) {
						int gsid = 0;
						try {
							gsid = Integer.parseInt(args[1]);
						} catch (Exception ex) {
							p.sendMessage("§cGebe eine gültige ID ein!");
							return true;
						}
						GS gs = null;
						// All plots are scanned without stopping, so if two share an ID the last
						// one wins; an ID with no plot sends no message at all.
						for(GS g : Main.gs) {
							if(g.getID() == gsid) {
								gs = g;
							}
						}
						if(gs != null) {
							gs.tp(p);
						}
					} else {
						p.sendMessage(MSG.get("noperm"));
					}
					return true;
				}


				if(args[0].equalsIgnoreCase("trust")) {
					GS gs = GS.getGS(p.getLocation());
					if(gs != null) {
						if(gs.isOwner(p) || Main.bypass.contains(p.getName())) {
							// The name is resolved through Bukkit.getOfflinePlayer on each use; a
							// player who never joined and one without a UUID get the same refusal.
							if(Bukkit.getOfflinePlayer(args[1]).hasPlayedBefore()) {
								if(Bukkit.getOfflinePlayer(args[1]).getUniqueId() != null) {
									// Trusting an already trusted player is reported instead of
									// repeated.
									if(!gs.isTrusted(Bukkit.getOfflinePlayer(args[1]).getUniqueId())) {
										gs.trust(Bukkit.getOfflinePlayer(args[1]).getUniqueId());
										p.sendMessage("§2"+Bukkit.getOfflinePlayer(args[1]).getName()+" §ahat nun Zugriff auf das Grundstück!");
									} else {
										p.sendMessage("§cDieser Spieler hatte bereits Zugriff auf das Grundstück!");
									}
								} else {
									p.sendMessage("§cDieser Spieler war noch nie auf dem Server!");
								}
							} else {
								p.sendMessage("§cDieser Spieler war noch nie auf dem Server!");
							}

						} else {
							p.sendMessage("§cDieses Grundstück gehört dir nicht!");
							if(p.hasPermission("gs.bypass")) {
								p.sendMessage("§cGebe §e/gs bypass §cein um den ByPass Modus zu aktivieren!");
							}
						}
					} else {
						p.sendMessage("§cDu stehst auf keinem Grundstück!");
					}
					return true;
				}

				if(args[0].equalsIgnoreCase("untrust")) {
					GS gs = GS.getGS(p.getLocation());
					if(gs != null) {
						if(gs.isOwner(p) || Main.bypass.contains(p.getName())) {
							if(Bukkit.getOfflinePlayer(args[1]).hasPlayedBefore()) {
								if(Bukkit.getOfflinePlayer(args[1]).getUniqueId() != null) {
									// Only a currently trusted player can be removed; anyone else
									// gets a message instead.
									if(gs.isTrusted(Bukkit.getOfflinePlayer(args[1]).getUniqueId())) {
										gs.untrust(Bukkit.getOfflinePlayer(args[1]).getUniqueId());
										p.sendMessage("§2"+Bukkit.getOfflinePlayer(args[1]).getName()+" §ahat nun keinen Zugriff mehr auf das Grundstück!");
									} else {
										p.sendMessage("§cDieser Spieler hatte nie Zugriff auf das Grundstück!");
									}
								} else {
									p.sendMessage("§cDieser Spieler war noch nie auf dem Server!");
								}
							} else {
								p.sendMessage("§cDieser Spieler war noch nie auf dem Server!");
							}

						} else {
							p.sendMessage("§cDieses Grundstück gehört dir nicht!");
							if(p.hasPermission("gs.bypass")) {
								p.sendMessage("§cGebe §e/gs bypass §cein um den ByPass Modus zu aktivieren!");
							}
						}
					} else {
						p.sendMessage("§cDu stehst auf keinem Grundstück!");
					}
					return true;
				}

				if(args[0].equalsIgnoreCase("setowner")) {
					GS gs = GS.getGS(p.getLocation());
					if(gs != null) {
						if(gs.isOwner(p) || Main.bypass.contains(p.getName())) {

							// The word server, in any case, is matched before any player lookup
							// and assigns serveruuid as owner.
							if(args[1].equalsIgnoreCase("server")) {
								if(!gs.isOwner(serveruuid)) {
									gs.setOwner(serveruuid);
									p.sendMessage("§2Der Server §aist nun der Besitzer dieses Grundstücks!");
								} else {
									p.sendMessage("§cDieses Grundstück gehört bereits dem Server!");
								}
								return true;
							}

							if(Bukkit.getOfflinePlayer(args[1]).hasPlayedBefore()) {
								if(Bukkit.getOfflinePlayer(args[1]).getUniqueId() != null) {
									if(!gs.isOwner(Bukkit.getOfflinePlayer(args[1]).getUniqueId())) {
										gs.setOwner(Bukkit.getOfflinePlayer(args[1]).getUniqueId());
										// The new owner is also taken off the plot's trusted list
										// if they were on it.
										if(gs.isTrusted(Bukkit.getOfflinePlayer(args[1]).getUniqueId())) {
											gs.untrust(Bukkit.getOfflinePlayer(args[1]).getUniqueId());
										}
										p.sendMessage("§2"+Bukkit.getOfflinePlayer(args[1]).getName()+" §aist nun der Besitzer dieses Grundstücks!");
									} else {
										p.sendMessage("§cDieser Spieler ist bereits der Besitzer!");
									}
								} else {
									p.sendMessage("§cDieser Spieler war noch nie auf dem Server!");
								}
							} else {
								p.sendMessage("§cDieser Spieler war noch nie auf dem Server!");
							}

						} else {
							p.sendMessage("§cDieses Grundstück gehört dir nicht!");
							if(p.hasPermission("gs.bypass")) {
								p.sendMessage("§cGebe §e/gs bypass §cein um den ByPass Modus zu aktivieren!");
							}
						}
					} else {
						p.sendMessage("§cDu stehst auf keinem Grundstück!");
					}
					return true;
				}

			}


			//		         ****************
			//				 * ARGUMENTS: 3 *
			//	   		     ****************

			if(args.length == 3) {

				// The three block commands share the gs.setblocks permission, checked on the
				// sender, so the console can run them too.
				if(args[0].equalsIgnoreCase("setblocks")) {
					if(sender.hasPermission("gs.setblocks")) {
						// The player check comes before parsing, so an unknown name is reported
						// even when the amount is also invalid.
						if(!Bukkit.getOfflinePlayer(args[1]).hasPlayedBefore()) {
							sender.sendMessage("§cDieser Spieler war noch nie auf dem Server!");
							return true;
						}
						int amount = 0;
						try {
							// The parsed amount is passed on as given; zero or negative values are
							// not filtered here.
							amount = Integer.parseInt(args[2]);
						} catch(Exception ex) {
							sender.sendMessage("§cGebe eine gültige Zahl ein!");
							return true;
						}
						Blocks.setTotalBlocks(Bukkit.getOfflinePlayer(args[1]).getUniqueId(), amount);
						// The confirmation names the target through GS.getName from its UUID
						// rather than the typed argument.
						sender.sendMessage("§aDu hast die Blockanzahl von §2"+GS.getName(Bukkit.getOfflinePlayer(args[1]).getUniqueId())+" §aauf §e"+amount+" §agesetzt!");
					} else {
						p.sendMessage(MSG.get("noperm"));
					}
					return true;
				}
				if(args[0].equalsIgnoreCase("giveblocks")) {
					if(sender.hasPermission("gs.setblocks")) {
						if(!Bukkit.getOfflinePlayer(args[1]).hasPlayedBefore()) {
							sender.sendMessage("§cDieser Spieler war noch nie auf dem Server!");
							return true;
						}
						int amount = 0;
						try {
							amount = Integer.parseInt(args[2]);
						} catch(Exception ex) {
							sender.sendMessage("§cGebe eine gültige Zahl ein!");
							return true;
						}
						Blocks.giveBlocks(Bukkit.getOfflinePlayer(args[1]).getUniqueId(), amount);
						sender.sendMessage("§aDu hast §2"+GS.getName(Bukkit.getOfflinePlayer(args[1]).getUniqueId())+" §e"+amount+" Blöcke §agegeben!");
					} else {
						p.sendMessage(MSG.get("noperm"));
					}
					return true;
				}
				if(args[0].equalsIgnoreCase("removeblocks")) {
					if(sender.hasPermission("gs.setblocks")) {
						if(!Bukkit.getOfflinePlayer(args[1]).hasPlayedBefore()) {
							sender.sendMessage("§cDieser Spieler war noch nie auf dem Server!");
							return true;
						}
						int amount = 0;
						try {
							amount = Integer.parseInt(args[2]);
						} catch(Exception ex) {
							sender.sendMessage("§cGebe eine gültige Zahl ein!");
							return true;
						}
						Blocks.removeBlocks(Bukkit.getOfflinePlayer(args[1]).getUniqueId(), amount);
						sender.sendMessage("§aDu hast §2"+GS.getName(Bukkit.getOfflinePlayer(args[1]).getUniqueId())+" §e"+amount+" Blöcke §aweggenommen!");
					} else {
						p.sendMessage(MSG.get("noperm"));
					}
					return true;
				}
			}



			// The help listing shows gated entries only to senders holding the matching
			// permission.
			sender.sendMessage("§3========== §aGrundstücke §b==========");
			sender.sendMessage("§e/gs create");
			sender.sendMessage("§e/gs list");
			sender.sendMessage("§e/gs info [id]");
			if(sender.hasPermission("gs.tp")) {
				sender.sendMessage("§e/gs tp <id>");
			}
			sender.sendMessage("§e/gs resize");
			sender.sendMessage("§e/gs delete");
			sender.sendMessage("§e/gs trust <player>");
			sender.sendMessage("§e/gs untrust <player>");
			sender.sendMessage("§e/gs setowner <owner>");
			if(sender.hasPermission("gs.bypass")) {
				sender.sendMessage("§e/gs bypass");
			}
			if(sender.hasPermission("gs.admin")) {
				sender.sendMessage("§e/gs admin");
			}
			if(sender.hasPermission("gs.setblocks")) {
				sender.sendMessage("§e/gs setblocks <player> <amount>");
				sender.sendMessage("§e/gs giveblocks <player> <amount>");
				sender.sendMessage("§e/gs removeblocks <player> <amount>");
			}

			sender.sendMessage("§3===============================");
			return true;

		}
		return false;
	}

	/**
	 * Overload for a new plot: no existing plot is exempt from the check.
	 */
	private boolean collides(Selection s) {
		return collides(s, null);
	}

	/**
	 * Tests the selection's X/Z rectangle against every plot in Main.gs except gs, ignoring
	 * height. Bounds are inclusive block coordinates normalised with min and max, so the order of
	 * the two corners does not matter.
	 */
	private boolean collides(Selection s, GS gs) {
		boolean coll = false;
		int xsmin = Math.min(s.getPos1().getBlockX(), s.getPos2().getBlockX());
		int xsmax = Math.max(s.getPos1().getBlockX(), s.getPos2().getBlockX());
		int zsmin = Math.min(s.getPos1().getBlockZ(), s.getPos2().getBlockZ());
		int zsmax = Math.max(s.getPos1().getBlockZ(), s.getPos2().getBlockZ());
		for(GS g : Main.gs) {
			// Scanning continues after a hit; the result only says whether any plot overlapped.
			boolean skip = false;
			if(gs != null && g.equals(gs)) {
				skip = true;
			}
			if(!skip) {
				int xgmin = Math.min(g.getPos1().getBlockX(), g.getPos2().getBlockX());
				int xgmax = Math.max(g.getPos1().getBlockX(), g.getPos2().getBlockX());
				int zgmin = Math.min(g.getPos1().getBlockZ(), g.getPos2().getBlockZ());
				int zgmax = Math.max(g.getPos1().getBlockZ(), g.getPos2().getBlockZ());
				// The four edge tests check whether an X edge of the plot lies within the
				// selection's X span while a Z edge of the selection lies within the plot's Z
				// span, or the same with the axes swapped. Selection x 0..10, z 0..10 against plot
				// x 5..15, z 5..15: xgmin 5 is in 0..10 and zsmax 10 is in 5..15, so it collides.
				// Because bounds are inclusive, a plot at x 10..20 sharing one block column also
				// collides.
				if(xgmax <= xsmax && xgmax >= xsmin) {
					if(zsmax <= zgmax && zsmax >= zgmin) {
						coll= true;
					}
					if(zsmin <= zgmax && zsmin >= zgmin) {
						coll= true;
					}
				}
				if(xgmin <= xsmax && xgmin >= xsmin) {
					if(zsmax <= zgmax && zsmax >= zgmin) {
						coll= true;
					}
					if(zsmin <= zgmax && zsmin >= zgmin) {
						coll= true;
					}
				}
				if(zgmax <= zsmax && zgmax >= zsmin) {
					if(xsmax <= xgmax && xsmax >= xgmin) {
						coll= true;
					}
					if(xsmin <= xgmax && xsmin >= xgmin) {
						coll= true;
					}
				}
				if(zgmin <= zsmax && zgmin >= zsmin) {
					if(xsmax <= xgmax && xsmax >= xgmin) {
						coll= true;
					}
					if(xsmin <= xgmax && xsmin >= xgmin) {
						coll= true;
					}
				}
				// These last two tests catch one rectangle lying strictly inside the other, a case
				// where none of the edge tests above fires.
				if(xsmax < xgmax && xsmin > xgmin) {
					if(zsmax < zgmax && zsmin > zgmin) {
						coll = true;
					}
				}
				if(xgmax < xsmax && xgmin > xsmin) {
					if(zgmax < zsmax && zgmin > zsmin) {
						coll = true;
					}
				}
			}
		}
		return coll;
	}
}
