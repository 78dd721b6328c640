/*
 * Runs the right-hand column of five tower buttons and turns a drag out of a button into a tower
 * placement. A touch on a button starts tracking and, through the handler, registers this layer as
 * a gesture listener. The first scroll that leaves the trash area builds the tower for the touched
 * button, hides the menu and shows the trash layer. Later scrolls move the tower or clear its spot
 * while it is over the trash. A release places the tower, a cancel drops it, and both unregister
 * the listener and bring the menu back.
 */
package com.beldevia.game.layer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.brivevik.GestureContainer;
import com.brivevik.NodeGesture;
import com.brivevik.utils.Utils;
import com.beldevia.R;
import com.beldevia.game.object.tower.BaseTower;
import com.beldevia.game.object.tower.T1_ArrowTower;
import com.beldevia.game.object.tower.T2_FireTower;
import com.beldevia.game.object.tower.T3_LightningTower;
import com.beldevia.game.object.tower.T4_IceTower;
import com.beldevia.game.object.tower.T5_PoisonTower;

import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGRect;

public class UserBtnLayer extends CCMenu implements NodeGesture {
	/**
	 * ADD and REMOVE travel in Message.arg1 to the handler below; any other value is ignored
	 * there.
	 */
	private static final int ADD = 1;
	private static final int REMOVE = 2;

	private Context context;
	private GestureContainer gestureContainer;
	
	// Registers or unregisters this layer as a gesture listener on the UI thread
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == ADD) {
				gestureContainer.addNodeGestListener(UserBtnLayer.this);
			} else if (msg.arg1 == REMOVE) {
				gestureContainer.removeNodeGestListener(UserBtnLayer.this);
			}
		};
	};
	
	/**
	 * Tower being dragged out of the menu, or null when there is none. It is set on the first
	 * scroll outside the trash area and cleared on release or cancel. While it is set, the menu is
	 * hidden and the trash layer is attached to the parent.
	 */
	private BaseTower selected;
	private TrashLayer trashLayer;
	private GestureDetector.SimpleOnGestureListener simpleGestureListener;
	private TDworld tdWorld;

	public UserBtnLayer(Context context, TDworld tdWorld) {
		super();
		this.context = context;
		CCMenuItemImage item;
		CCSprite costBadge;

		item = CCMenuItemImage.item(Utils.spriteWithDpi("btn_tower1_1.png"),
				Utils.spriteWithDpi("btn_tower1_0.png"), this, "t1cb");
		addChild(item);
		item = CCMenuItemImage.item(Utils.spriteWithDpi("btn_tower2_1.png"),
				Utils.spriteWithDpi("btn_tower2_0.png"), this, "t2cb");
		addChild(item);
		item = CCMenuItemImage.item(Utils.spriteWithDpi("btn_tower3_1.png"),
				Utils.spriteWithDpi("btn_tower3_0.png"), this, "t3cb");
		addChild(item);
		item = CCMenuItemImage.item(Utils.spriteWithDpi("btn_tower4_1.png"),
				Utils.spriteWithDpi("btn_tower4_0.png"), this, "t4cb");
		addChild(item);
		item = CCMenuItemImage.item(Utils.spriteWithDpi("btn_tower5_1.png"),
				Utils.spriteWithDpi("btn_tower5_0.png"), this, "t5cb");
		addChild(item);

		// Stacks the buttons with no gap; the loop below then moves each one.
		alignItemsVertically(0);
		// i follows child order, so the tags 0 to 4 match the add order above. The same index
		// picks each button's cost label through getTowerCost.
		int i = 0;
		for (CCNode node : getChildren()) {
			node.setTag(i);
			// Right-aligns each button on the menu's anchor x, then lowers it by the PADING
			// integer resource.
			node.setAnchorPoint(1, node.getAnchorPoint().y);
			node.setPosition(getContentSizeRef().width * getAnchorPoint().x,
					node.getPositionRef().y
							- CCDirector
									.sharedDirector()
									.getActivity()
									.getResources()
									.getInteger(R.attr.PADING));

			// Cost badge in the top-right corner of the button
			costBadge = Utils.spriteWithDpi("nos_bg.png");
			costBadge.setAnchorPoint(1, 1);
			costBadge.setPosition(node.getContentSizeRef().width,
					node.getContentSizeRef().height);
			CCLabel label = CCLabel
					.makeLabel(
							getTowerCost(i),
							"i",
							CCDirector
									.sharedDirector()
									.getActivity()
									.getResources()
									.getInteger(R.attr.GAME_FONTSIZE));
			label.setAnchorPoint(0.5f, 0.5f);
			label.setPosition(costBadge.getContentSizeRef().width / 2,
					costBadge.getContentSizeRef().height / 2);
			costBadge.addChild(label);
			node.addChild(costBadge);
			i++;
		}
		this.tdWorld = tdWorld;
		// The trash layer is sized from the first button's width and is attached to the parent
		// only while a tower is being dragged.
		trashLayer = TrashLayer.node(this.getChildren().get(0)
				.getContentSizeRef().width);
	}

	public void t1cb(Object sender) {
	}

	public void t2cb(Object sender) {
	}

	public void t3cb(Object sender) {
	}

	public void t4cb(Object sender) {
	}

	public void t5cb(Object sender) {
	}

	/**
	 * Reports the menu's z-order to the gesture container.
	 */
	@Override
	public int getNodeZ() {
		return getZOrder();
	}

	@Override
	public GestureDetector.SimpleOnGestureListener getSimpleGL() {
		// Created once, on the first call, and reused on every later call.
		if (simpleGestureListener == null) {
			simpleGestureListener = new GestureDetector.SimpleOnGestureListener() {

				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2,
						float velocityX, float velocityY) {
					return super.onFling(e1, e2, velocityX, velocityY);
				}

				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2,
						float distanceX, float distanceY) {

					boolean result = false;
					if (selected == null) {
						// Dragging out of a button creates the tower to place
						if (!CGRect.containsPoint(trashLayer.getBoundingBox(),
								getParent().convertTouchToNodeSpace(e2))) {
							tdWorld.removePop();
							// selectedItem comes from ccTouchesMoved and is null once the finger
							// has left every button; in that case no tower is made.
							if (selectedItem != null) {
								// The button tag set in the constructor is compared with the
								// TowerType ordinals to pick the tower class.
								if (selectedItem.getTag() == BaseTower.TowerType.ARROW_TOWER
										.ordinal()) {
									selected = new T1_ArrowTower(
											tdWorld.getTowers());
								} else if (selectedItem.getTag() == BaseTower.TowerType.FIRE_TOWER
										.ordinal()) {
									selected = new T2_FireTower(
											tdWorld.getTowers());
								} else if (selectedItem.getTag() == BaseTower.TowerType.ICE_TOWER
										.ordinal()) {
									selected = new T4_IceTower(
											tdWorld.getTowers());
								} else if (selectedItem.getTag() == BaseTower.TowerType.LIGHTNING_TOWER
										.ordinal()) {
									selected = new T3_LightningTower(
											tdWorld.getTowers());
								} else if (selectedItem.getTag() == BaseTower.TowerType.POISON_TOWER
										.ordinal()) {
									selected = new T5_PoisonTower(
											tdWorld.getTowers());
								}
								// The first scroll only creates the tower and swaps the menu for
								// the trash layer; result stays false for this call.
								selected.addRangeCircle();
								getParent().addChild(trashLayer);
								setVisible(false);
							}
						}
					} else {
						// Shift the touch so the tower is not hidden under the finger
						e2.offsetLocation(
								0,
								CCDirector
										.sharedDirector()
										.getActivity()
										.getResources()
										.getInteger(R.attr.Finger));
						// When setState returns STA_SELECTED, the tower's position is removed instead of
						// being moved to the touch.
						if (trashLayer.setState(getParent()
								.convertTouchToNodeSpace(e2)) == TrashLayer.STA_SELECTED) {
							tdWorld.removeTowerPosition();
						} else {
							// offsetLocation changed e2 itself, so setTowerPosition receives the
							// point shifted by the Finger resource.
							tdWorld.setTowerPosition(e2, selected);
						}
						// Once a tower exists, every scroll is reported as consumed.
						result = true;
					}
					return result;
				}

				@Override
				public boolean onDown(MotionEvent e) {
					return super.onDown(e);
				}

				@Override
				public boolean onDoubleTap(MotionEvent e) {
					return super.onDoubleTap(e);
				}

				@Override
				public boolean onDoubleTapEvent(MotionEvent e) {
					return super.onDoubleTapEvent(e);
				}

				@Override
				public void onShowPress(MotionEvent e) {
					super.onShowPress(e);
				}

				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					return super.onSingleTapConfirmed(e);
				}

				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					return super.onSingleTapUp(e);
				}

			};
		}
		return simpleGestureListener;
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {

		boolean result = true;
		// Tracking starts only for a menu that is waiting and visible; in any other case the
		// method returns false.
		if (this.state == MenuState.kMenuStateWaiting && visible_) {
			selectedItem = itemForTouch(event);
			if (selectedItem != null) {
				Message msg = new Message();
				msg.arg1 = ADD;
				// Registering the listener here lets onScroll receive the rest of this drag.
				handler.sendMessage(msg);

				selectedItem.selected();
				state = MenuState.kMenuStateTrackingTouch;
			} else
				result = false;
		} else
			result = false;

		return result;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {

		boolean result = true;

		Message msg = new Message();
		msg.arg1 = REMOVE;
		handler.sendMessage(msg);

		// Placement uses the release event and runs before selected is cleared below.
		if (selected != null)
			tdWorld.placeTower(event, selected);

		if (this.state == MenuState.kMenuStateTrackingTouch) {
			if (selectedItem != null) {
				selectedItem.unselected();
				// activate fires the button's callback only for a plain tap; a drag that made a
				// tower skips it.
				if (selected == null) {
					selectedItem.activate();
				}
			}
			if (selected != null) {
				selected = null;
				getParent().removeChild(trashLayer, true);
				setVisible(true);
			}
			state = MenuState.kMenuStateWaiting;
		} else
			result = false;

		return result;
	}

	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {
		boolean result;
		// As on a release, but a dragged tower is dropped instead of placed.
		Message msg = new Message();
		msg.arg1 = REMOVE;
		handler.sendMessage(msg);
		if (this.state == MenuState.kMenuStateTrackingTouch) {
			if (selectedItem != null)
				selectedItem.unselected();
			if (selected != null) {
				// A cancelled drag clears the tower's position instead of placing it.
				tdWorld.removeTowerPosition();
				selected = null;
				getParent().removeChild(trashLayer, true);
				setVisible(true);
			}
			state = MenuState.kMenuStateWaiting;
			result = true;
		} else
			result = false;

		return result;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		boolean result;
		if (this.state == MenuState.kMenuStateTrackingTouch) {
			// As in a plain menu, sliding across buttons moves the highlight. This also changes
			// which button onScroll reads on the first drag outside the trash area.
			CCMenuItem currentItem = itemForTouch(event);
			if (currentItem != selectedItem) {
				if (selectedItem != null)
					selectedItem.unselected();
				selectedItem = currentItem;
				if (selectedItem != null)
					selectedItem.selected();
			}
			result = true;
		} else
			result = false;

		return result;
	}

	/**
	 * type is the button tag: 0 arrow, 1 fire, 2 lightning, 3 ice and 4 poison. Any other value
	 * gives an empty string, which leaves the label blank.
	 */
	public String getTowerCost(int type) {
		String cost = "";
		switch (type) {
		case 0:
			cost = "" + T1_ArrowTower.towerCost();
			break;
		case 1:
			cost = "" + T2_FireTower.towerCost();
			break;
		case 2:
			cost = "" + T3_LightningTower.towerCost();
			break;
		case 3:
			cost = "" + T4_IceTower.towerCost();
			break;
		case 4:
			cost = "" + T5_PoisonTower.towerCost();
			break;
		default:
			break;
		}

		return cost;
	}

	/**
	 * Must be set before the first touch, because the handler calls methods on it.
	 */
	public void setGestureContainer(GestureContainer gestureContainer) {
		this.gestureContainer = gestureContainer;
	}
}
