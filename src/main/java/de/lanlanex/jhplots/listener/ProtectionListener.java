/*
 * Guards the plots held in Main.gs against players who are not allowed to build there, and against
 * world effects. Most handlers find the plot at the affected location with GS.getGS, then cancel
 * or trim the event when GS.canBuild refuses the player or no player is involved. Movement
 * handling turns crossings of a plot border into the plugin's own enter and exit events. The
 * piston handlers compare each moved block against the piston's own plot, so that blocks cannot be
 * pushed or pulled across plot borders.
 */
package de.lanlanex.jhplots.listener;

import de.lanlanex.jhplots.GS;
import de.lanlanex.jhplots.MSG;
import de.lanlanex.jhplots.Main;
import de.lanlanex.jhplots.events.PlayerEnterGSEvent;
import de.lanlanex.jhplots.events.PlayerExitGSEvent;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockIgniteEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.BlockSpreadEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.hanging.HangingBreakByEntityEvent;
import org.bukkit.event.hanging.HangingBreakEvent;
import org.bukkit.event.hanging.HangingPlaceEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;

public class ProtectionListener implements Listener {

	/**
	 * Each plot in Main.gs is checked on its own, so one move can fire several events. Cancelling
	 * any of them cancels the whole move.
	 */
	@EventHandler
	public void onMove(PlayerMoveEvent e) {

		for (GS g : Main.gs) {
			if (!g.isInside(e.getFrom()) && g.isInside(e.getTo())) {
				PlayerEnterGSEvent event = new PlayerEnterGSEvent(e.getPlayer(), g);
				Bukkit.getPluginManager().callEvent(event);
				if (event.isCancelled()) {
					e.setCancelled(true);
				}
			}
			if (g.isInside(e.getFrom()) && !g.isInside(e.getTo())) {
				PlayerExitGSEvent event = new PlayerExitGSEvent(e.getPlayer(), g);
				Bukkit.getPluginManager().callEvent(event);
				if (event.isCancelled()) {
					e.setCancelled(true);
				}
			}
		}
	}

	@EventHandler
	public void onPlace(BlockPlaceEvent e) {
		GS gs = GS.getGS(e.getBlock().getLocation());
		if (gs != null) {
			if (!gs.canBuild(e.getPlayer())) {
				e.setCancelled(true);
				// Clearing the build flag as well as cancelling keeps the block from being placed.
				e.setBuild(false);
				e.getPlayer().sendMessage(MSG.get("cantbuild"));
			}
		}
	}

	@EventHandler
	public void onBreak(BlockBreakEvent e) {
		GS gs = GS.getGS(e.getBlock().getLocation());
		if (gs != null) {
			if (!gs.canBuild(e.getPlayer())) {
				e.setCancelled(true);
				e.getPlayer().sendMessage(MSG.get("cantbuild"));
			}
		}
	}

	@EventHandler
	public void onInteract(PlayerInteractEvent e) {
		// Only block clicks and physical triggers such as pressure plates are checked, so
		// getClickedBlock is expected to be non-null here.
		if (e.getAction() == Action.RIGHT_CLICK_BLOCK || e.getAction() == Action.LEFT_CLICK_BLOCK
				|| e.getAction() == Action.PHYSICAL) {
			GS gs = GS.getGS(e.getClickedBlock().getLocation());
			if (gs != null) {
				if (!gs.canBuild(e.getPlayer())) {
					e.setCancelled(true);
					e.getPlayer().sendMessage(MSG.get("cantinteract"));
				}
			}
		}
	}

	@EventHandler
	public void onBlockExplode(BlockExplodeEvent e) {
		List<Block> blocks = e.blockList();
		// Protected blocks are first collected in a separate list, because removing them from
		// blockList while iterating it would throw ConcurrentModificationException. Only the
		// protected blocks are spared; the rest of the explosion goes ahead.
		List<Block> remove = new ArrayList<>();
		for (Block b : blocks) {
			GS gs = GS.getGS(b.getLocation());
			if (gs != null) {
				remove.add(b);
			}
		}
		for (Block b : remove) {
			blocks.remove(b);
		}
	}

	@EventHandler
	public void onEntityExplode(EntityExplodeEvent e) {
		List<Block> blocks = e.blockList();
		List<Block> remove = new ArrayList<>();
		for (Block b : blocks) {
			GS gs = GS.getGS(b.getLocation());
			if (gs != null) {
				remove.add(b);
			}
		}
		for (Block b : remove) {
			blocks.remove(b);
		}
	}

	@EventHandler
	public void onBlockSpread(BlockSpreadEvent e) {
		GS gs = GS.getGS(e.getBlock().getLocation());
		if (gs != null) {
			// Spread such as fire or grass into a plot is allowed only when its source lies in the
			// same plot.
			if (!gs.isInside(e.getSource().getLocation())) {
				e.setCancelled(true);
			}
		}
	}

	@EventHandler
	public void onBlockBurn(BlockBurnEvent e) {
		GS gs = GS.getGS(e.getBlock().getLocation());
		if (gs != null) {
			e.setCancelled(true);
		}
	}

	@EventHandler
	public void onBlockIgnite(BlockIgniteEvent e) {
		GS gs = GS.getGS(e.getBlock().getLocation());
		if (gs != null) {
			// Only a player using flint and steel is judged by build rights. Every other cause of
			// ignition inside a plot is blocked.
			if (e.getCause() == BlockIgniteEvent.IgniteCause.FLINT_AND_STEEL) {
				if (!gs.canBuild(e.getPlayer())) {
					e.setCancelled(true);
				}
			} else {
				e.setCancelled(true);
			}
		}
	}

	@EventHandler
	public void onHangingBreak(HangingBreakByEntityEvent e) {
		GS gs = GS.getGS(e.getEntity().getLocation());
		if (gs != null) {
			// A hanging entity such as a painting or item frame in a plot can only be removed by a
			// player with build rights. Removal by any other entity or any other cause is
			// cancelled.
			if (e.getCause() == HangingBreakEvent.RemoveCause.ENTITY) {
				if (e.getRemover().getType() == EntityType.PLAYER) {
					if (!gs.canBuild((Player) e.getRemover())) {
						e.setCancelled(true);
					}
				} else {
					e.setCancelled(true);
				}
			} else {
				e.setCancelled(true);
			}
		}
	}

	@EventHandler
	public void onHangingPlace(HangingPlaceEvent e) {
		GS gs = GS.getGS(e.getEntity().getLocation());
		if (gs != null) {
			if (!gs.canBuild(e.getPlayer())) {
				e.setCancelled(true);
			}
		}
	}

	@EventHandler
	public void onEntityHit(EntityDamageByEntityEvent e) {
		GS gs = GS.getGS(e.getEntity().getLocation());
		if (gs != null) {
			// Players themselves are not shielded. Other entities in a plot can be hurt only by a
			// player with build rights, and never by a non-player damager.
			if (e.getEntity().getType() != EntityType.PLAYER) {
				if (e.getDamager().getType() == EntityType.PLAYER) {
					if (!gs.canBuild((Player) e.getDamager())) {
						e.setCancelled(true);
					}
				} else {
					e.setCancelled(true);
				}
			}
		}
	}

	@EventHandler
	public void onInteractEntity(PlayerInteractEntityEvent e) {
		// Right-clicking an entity in a plot requires the same build rights as changing blocks.
		GS gs = GS.getGS(e.getRightClicked().getLocation());
		if (gs != null) {
			if (!gs.canBuild(e.getPlayer())) {
				e.setCancelled(true);
			}
		}
	}

	@EventHandler
	public void onPistonExtend(BlockPistonExtendEvent e) {
		// gs is null when the piston stands outside every plot, and then every pushed block counts
		// as outside its own plot.
		GS gs = GS.getGS(e.getBlock().getLocation());
		for(Block b:e.getBlocks()){
			boolean outsideOwn = true;
			if(gs!=null){
				if(gs.isInside(b.getLocation())){
					outsideOwn=false;
				}
			}
			boolean destinationOutsideOwn = true;
			if(gs!=null){
				if(gs.isInside(b.getRelative(e.getDirection()).getLocation())){
					destinationOutsideOwn=false;
				}
			}
			// A block outside the piston's plot may neither start in nor be pushed into any plot.
			// For example, a piston in open land that pushes a block onto a plot's border block is
			// cancelled.
			if(outsideOwn){
				for(GS g:Main.gs){
					if(g.isInside(b.getLocation())){
						e.setCancelled(true);
					}else if(g.isInside(b.getRelative(e.getDirection()).getLocation())){
						e.setCancelled(true);
					}
				}
			}else if(destinationOutsideOwn){
				// A block inside the piston's plot that would leave it is cancelled if its
				// destination lies in another plot that does not contain the block.
				for(GS g:Main.gs){
					if(!g.isInside(b.getLocation())){
						if(g.isInside(b.getRelative(e.getDirection()).getLocation())){
							e.setCancelled(true);
						}				
					}
				}				
			}
		}
	}

	
	@EventHandler
	public void onPistonRetract(BlockPistonRetractEvent e) {
		GS gs = GS.getGS(e.getBlock().getLocation());
		for(Block b:e.getBlocks()){
			boolean outsideOwn = true;
			if(gs!=null){
				if(gs.isInside(b.getLocation())){
					outsideOwn=false;
				}
			}

			// Retraction only checks where the pulled blocks start: a block outside the piston's
			// plot that lies in any plot cancels the pull.
			if(outsideOwn){
				for(GS g:Main.gs){
					if(g.isInside(b.getLocation())){
						e.setCancelled(true);
					}
				}
			}
		}
	}
}
