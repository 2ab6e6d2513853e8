/*
 * Keeps a Swing tree of address nodes under a root that holds an externals group and an internals
 * group, plus an index from level name and start address to node for fast lookup. build must run
 * after the one-argument constructor and before any other call, because it creates the groups, the
 * tree model and the first index. resolveAddress and findOrCreateNode go through the private main,
 * intermediate and external finders. These consult the index and create missing ancestors through
 * addGroup, which notifies the model and indexes each new node. setLevels rebuilds the externals
 * subtree between 2-level and 3-level addressing, saves the choice to the configuration, then
 * reindexes and refreshes the whole model.
 */
package app.address;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultTreeModel;

import app.config.AppConfig;
import app.i18n.Messages;
import app.model.ModelLoader;

public class AddressTree
{
   /**
    * Leaves levels at the -1 sentinel and builds nothing until build is called; the loader is
    * needed by every createGroup call.
    */
   public AddressTree(ModelLoader loader)
   {
      // create index
      nodeMap = new HashMap();

      // Set attributes
      levels = emptyAddressLevels;
      this.loader = loader;
      nodeMap = new HashMap();
   }

   /**
    * Leaves loader and nodeMap null, so build and the lookup methods cannot run on an instance
    * made this way.
    */
   public AddressTree() {}

   //------------------------------------------------------------------------------------
   public final void build() // initialization after construction
   {
      AddressLevel type;

      // Any configured value other than "2", including a missing one, selects 3-level addressing.
      levels = ("2".equals(AppConfig.getProperty("address.levels")) ? 2 : 3);

      // ROOT
      root = createGroup(AddressLevel.ROOT, null, -1);

      // EXTERNAL
      type = (levels == 2 ? AddressLevel.EXTERNALS2 : AddressLevel.EXTERNALS3);
      // The externals group type follows the level count, because addGroup and insertGroup derive
      // each child's level from its parent's level.
      externalsGroup = createGroup(type, null, -1);

      // INTERNAL
      type = AddressLevel.INTERNALS;
      internalsGroup = createGroup(type, null, -1);

      // Externals are child 0 and internals child 1; setLevels reinserts externals at index 0 to
      // keep this order.
      root.add(externalsGroup);
      root.add(internalsGroup);

      treeModel = new DefaultTreeModel(root);
      // Indexes the root and both groups, which reindex registers like any other node.
      reindex();
   }

   //------------------------------------------------------------------------------------
   public final boolean hasChildren()
   {
      // Only the two groups are checked. resolveAddress uses this to adopt a line's level count
      // only while the tree is still empty.
      return externalsGroup.getChildCount() != 0 ||
         internalsGroup.getChildCount() != 0;
   }

   //------------------------------------------------------------------------------------
   public final void reindex()
   {
      // Rebuild index
      nodeMap.clear();

      // Preorder visits every node, root and groups included, so after a rebuild each node is
      // again reachable by its level name and start address.
      Enumeration enumeration = root.preorderEnumeration();
      AddressNode node = null;
      while (enumeration.hasMoreElements())
      {
         node = (AddressNode)enumeration.nextElement();

         registerNode(node);
      }
   }

   //------------------------------------------------------------------------------------
   public final int getLevels()
   {
      return levels;
   }

   public final void setLevels(int newLevels)
   {
      // An equal count means there is nothing to convert; a value other than 2 or 3 is ignored by
      // the default branch below.
      if (levels == newLevels)
         return;

      AddressNode node = null;
      String property = null;

      switch (newLevels)
      {
         // Flattens main/intermediate/external into main/external. Each leaf's new address packs
         // the old intermediate value above the external bits.
         case 2: // 2-levels
         {
            // new externals
            AddressNode newExternalsGroup
               = createGroup(AddressLevel.EXTERNALS2, null, -1);

            // iterate old groups in order to merge
            Enumeration main = externalsGroup.children();
            while (main.hasMoreElements())
            {
               // old main
               AddressNode oldMain = (AddressNode)main.nextElement();

               // new main
               AddressNode newMain = insertGroup(newExternalsGroup,
                  oldMain.getGroupName(), oldMain.getAddress());

               // iterate old externals
               Enumeration midd = oldMain.children();
               while (midd.hasMoreElements())
               {
                  // old external
                  AddressNode oldExternal = (AddressNode)midd.nextElement();

                  // shift external value by the external bit width
                  int offset = oldExternal.getAddress() << AddressLevel.EXTERNAL3.getBitWidth();

                  // iterate old leaves
                  Enumeration leaves = oldExternal.children();
                  while (leaves.hasMoreElements())
                  {
                     // old leaf
                     AddressNode oldLeaf = (AddressNode)leaves.nextElement();

                     // compute address
                     int leafAddress = oldLeaf.getAddress() | offset;

                     // insert new leaf
                     node = insertGroup(newMain, oldLeaf.getGroupName(), leafAddress);
                     // mergeFrom carries the old leaf's content over. The new node was inserted
                     // without model events; nodeStructureChanged at the end covers them.
                     node.mergeFrom(oldLeaf);
                  }
               }
            }

            // Set as new externals
            node = newExternalsGroup;
            property = "2";
            break;
         }

         // Splits each 2-level leaf address back into an intermediate part and an external part,
         // the reverse of the packing in case 2.
         case 3: // 3-levels
         {
            // newExternals group
            AddressNode newExternalsGroup
               = createGroup(AddressLevel.EXTERNALS3, null, -1);

            // iterate old groups in order to merge
            Enumeration main = externalsGroup.children();
            while (main.hasMoreElements())
            {
               // old main
               AddressNode oldMain = (AddressNode)main.nextElement();

               // new main
               AddressNode newMain = insertGroup(newExternalsGroup,
                  oldMain.getGroupName(), oldMain.getAddress());

               // iterate old leaves
               Enumeration leaves = oldMain.children();
               while (leaves.hasMoreElements())
               {
                  // oldLeaf
                  AddressNode oldLeaf = (AddressNode)leaves.nextElement();

                  // extract values
                  int midd = AddressLevel.INTERMEDIATE3.extractBits(oldLeaf.getAddress());

                  // insert new intermidiate node
                  node = newMain.getChild(midd);
                  // Leaves that share an intermediate value reuse one intermediate node. A new one
                  // gets the default localized name because its name is null.
                  if (node == null)
                     node = insertGroup(newMain, null, midd);

                  // insert new leaf
                  int bits = AddressLevel.EXTERNAL3.extractBits(oldLeaf.getAddress());
                  node = insertGroup(node, oldLeaf.getGroupName(), bits);
                  node.mergeFrom(oldLeaf);
               }
            }

            // Set as new externals
            node = newExternalsGroup;
            property = "3";
            break;
         }

         // invalid arg
         default:
         {
            // Returns before the old externals are detached, so the tree and the configuration
            // stay unchanged.
            return;
         }
      }

      // remove old externals
      root.remove(externalsGroup);
      // The old subtree is released only after its contents were merged into the new one.
      externalsGroup.dropLinks();

      // set as new externals
      externalsGroup = node;
      // Index 0 keeps externals ahead of internals, as in build.
      root.insert(externalsGroup, 0);

      // set new levels attribute
      levels = newLevels;
      // Saving the count lets the next build start with the same layout. The reindex below is
      // required because insertGroup registered none of the new nodes and the old entries point
      // into the dropped subtree.
      AppConfig.setProperty("address.levels", property);

      // reindex is needed
      reindex();

      // notify model of changes
      treeModel.nodeStructureChanged(root);
   }

   // <editor-fold defaultstate="collapsed" desc="Public Function:   *** TREE NODES MANIPULATION ***">

   //------------------------------------------------------------------------------------
   public final DefaultTreeModel getTreeModel()
   {
      return treeModel;
   }

   //------------------------------------------------------------------------------------
   public final void clearNodes()
   {
      // Empties both groups but keeps the groups themselves. Each child goes through removeNode so
      // its subtree is unindexed and listeners are told. Taking the first child each time avoids
      // enumerating a list while it changes.
      Enumeration groups = root.children();
      while (groups.hasMoreElements())
      {
         AddressNode group = (AddressNode)groups.nextElement();
         while (group.getChildCount() > 0)
            removeNode((AddressNode)group.getFirstChild());
      }
   }

   //------------------------------------------------------------------------------------
   public final AddressNode findOrCreateNode(int address)
   {
      // Splits a packed address into level parts using the current count. With 2 levels the
      // intermediate is 0, which externalNode treats as absent. All names are null, so any created
      // node gets its default localized name.
      int intermediate, external, main;

      if (levels == 3)
      {
         main = AddressLevel.MAIN3.extractBits(address);
         intermediate = AddressLevel.INTERMEDIATE3.extractBits(address);
         external = AddressLevel.EXTERNAL3.extractBits(address);
      }
      else
      {
         main = AddressLevel.MAIN2.extractBits(address);
         intermediate = 0;
         external = AddressLevel.EXTERNAL2.extractBits(address);
      }

      return externalNode(null, main, null, intermediate, null, external);
   }

   //------------------------------------------------------------------------------------
   public final AddressNode addGroup(AddressNode parentNode, String name, int address)
   {
      // The child's level comes from the parent's level, and insertionIndex keeps siblings in
      // ascending address order.
      AddressNode group = createGroup(parentNode.getAddressLevel().getChildLevel(), name, address);
      int index = insertionIndex(parentNode, group);

      // Unlike insertGroup, this path fires the model insertion event and indexes the node at
      // once.
      treeModel.insertNodeInto(group, parentNode, index);
      registerNode(group);
      // The parent's editor (its children table) is rebuilt, as ProjectTree.addSection does.
      parentNode.fireSaved();

      return group;
   }

   //------------------------------------------------------------------------------------
   public final AddressNode internalNode(String name, int internal)
   {
      AddressLevel type = AddressLevel.INTERNAL;
      // Internal nodes live only under the internals group. If one already exists it keeps its
      // name, and the given name is ignored.
      AddressNode node = (AddressNode)nodeMap.get(nodeKey(type, internal));
      if (node == null) // not found
         node = addGroup(internalsGroup, name, internal);

      return node;
   }

   //------------------------------------------------------------------------------------
   public final void removeNode(AddressNode node)
   {
      // let's protect groups
      if (!node.getAddressLevel().hasBits()) return; // group ?

      // unload children
      node.dropLinks();

      // Unindex node
      unregisterNode(node);

      // model modify notification
      AddressNode parent = node.getParentAddress();
      // The parent is read before removal because removeNodeFromParent detaches the node. The node
      // and all its descendants were already taken out of the index by unregisterNode.
      treeModel.removeNodeFromParent(node);
      parent.fireSaved();
   }

   //------------------------------------------------------------------------------------
   public final List getLeafAddresses()
   {
      // Collects an ExportEntry for each childless node whose level has bits, in preorder. Empty
      // groups are leaves too, hence the bit test.
      List leafs = new ArrayList();

      Enumeration enumeration = root.preorderEnumeration();
      AddressNode node = null;
      while (enumeration.hasMoreElements())
      {
         node = (AddressNode)enumeration.nextElement();
         if (node.isLeaf() && node.getAddressLevel().hasBits())
            leafs.add(new ExportEntry(node));
      }

      return leafs;
   }

   /**
    * Parses one tab-separated line: the address, then the description; a line without a tab fails
    * at tokens[1]. "int/N" resolves to internal N. Otherwise, dot-separated names end in a slash
    * list of ids, one per level. "Hall.Lights.1/2/3" finds or makes main 1 named Hall,
    * intermediate 2 named Lights, and external 3 named by the description.
    */
   public final AddressNode resolveAddress(String address)
   {
      AddressNode node = null;

      // Split tokens
      String[] tokens = address.split("\t");

      address = tokens[0];
      String description = tokens[1];

      if (address.startsWith("int") && address.indexOf('.') == -1)
      {
         // Model: int/bitId
         String[] terms = address.split("/");
         node = internalNode(description, Integer.parseInt(terms[1]));
      }
      else // M0.I1.E2/3
      {
         // Split terms
         String[] terms = address.split("[.]");
         // This local count shadows the field. The finders below use the field, which setLevels
         // may just have changed.
         int levels = terms.length;

         // split bitId
         String bitId = terms[levels - 1];
         String[] bitIds = bitId.split("/");

         // Convert to ints ("*" stays -1)
         int[] ids = new int[levels];
         for (int i = 0; i < levels; i++)
         {
            ids[i] = -1;
            if (!"*".equals(bitIds[i]))
            {
               try { ids[i] = Integer.parseInt(bitIds[i]); }
               catch (NumberFormatException nfe) { }
            }
         }

         // Only an empty tree adopts the line's level count; otherwise the current layout is kept.
         if (!hasChildren())
            setLevels(levels);

         if (ids[1] == -1) // M0
         {
            // Return main
            node = mainNode(terms[0], ids[0]);
         }
         else
         if (levels == 3 && ids[2] == -1) // M0.I1
         {
            // Return midd
            node = intermediateNode(terms[0], ids[0], terms[1], ids[1]);
         }
         else
         if (levels == 3) // M0.I1.E2
         {
            // Return external
            node = externalNode(terms[0], ids[0], terms[1], ids[1],
               description, ids[2]);
         }
         else // M0.E1 (2-levels)
         {
            // Return by 2-levels
            node = externalNode(terms[0], ids[0],
               null, 0, description, ids[1]);
         }
      }

      return node;
   }
   // </editor-fold>

   // <editor-fold defaultstate="collapsed" desc="Private Function">

   //------------------------------------------------------------------------------------
   private AddressNode mainNode(String name, int main)
   {
      // Main nodes hang directly under the externals group. A missing one is created there with
      // the given name, or with the default name when that is null.
      AddressNode node = findNode(levels == 3 ?
         AddressLevel.MAIN3 : AddressLevel.MAIN2, main, 0, 0);

      if (node == null) // not found
         node = addGroup(externalsGroup, name, main);

      return node;
   }

   private AddressNode intermediateNode(String mainName, int main,
                                        String name, int midd)
   {
      // Makes sure the main ancestor exists first, so the new intermediate always has a parent.
      AddressNode parent = mainNode(mainName, main);
      AddressNode node = findNode(AddressLevel.INTERMEDIATE3, main, midd, 0);

      if (node == null) // not found
         node = addGroup(parent, name, midd);

      return node;
   }

   private AddressNode externalNode(String mainName, int main,
                                    String intermediateName, int midd,
                                    String name, int external)
   {
      // The lookup uses the parts as given, before any repacking below.
      AddressNode node = findNode(levels == 3 ?
         AddressLevel.EXTERNAL3 : AddressLevel.EXTERNAL2, main, midd, external);

      if (node == null) // not found
      {
         AddressNode parent = mainNode(mainName, main);
         // With 3 levels the external goes under an intermediate node. With 2 levels, a nonzero
         // intermediate is instead packed above the external bits, as setLevels does when
         // flattening.
         if (levels == 3)
         {
            // A zero intermediate means external carries both parts packed together, so they are
            // split apart here.
            if (midd == 0)
            {
               midd = AddressLevel.INTERMEDIATE3.extractBits(external);
               external = AddressLevel.EXTERNAL3.extractBits(external);
            }

            parent = intermediateNode(mainName, main, intermediateName, midd);
         }
         else
         if (midd != 0)
            external |= midd << AddressLevel.EXTERNAL3.getBitWidth();

         // Create external node
         node = addGroup(parent, name, external);
      }

      return node;
   }

   //------------------------------------------------------------------------------------
   private AddressNode insertGroup(AddressNode parentNode, String name, int address)
   {
      // Builds silently, with no model event and no index entry. Callers must reindex and fire a
      // structure change afterwards, as setLevels does.
      AddressNode group = createGroup(parentNode.getAddressLevel().getChildLevel(), name, address);

      // insert without model notification
      parentNode.insert(group, insertionIndex(parentNode, group));

      return group;
   }

   //------------------------------------------------------------------------------------
   private AddressNode createGroup(AddressLevel type, String name, int address)
   {
      // The same key picks both the default localized name and the loader section for the level.
      String nodeKey = "group." + type.getTypeName();

      // Create group
      if (name == null)
         name = Messages.getString(nodeKey);

      return new AddressNode(this, type,
         loader.getSection(nodeKey), name, address);
   }

   //------------------------------------------------------------------------------------
   private void registerNode(AddressNode node)
   {
      // A later registration with the same key replaces the earlier one.
      nodeMap.put(nodeKey(node.getAddressLevel(), node.getStartAddress()), node);
   }

   //------------------------------------------------------------------------------------
   private AddressNode findNode(AddressLevel type, int main, int midd, int external)
   {
      // Composes a full address with the 3-level shifts and looks it up under the level's key. A
      // hit needs the node's registered start address to equal this composition.
      int address = (main      << AddressLevel.MAIN3.getShift()) |
                    (midd      << AddressLevel.INTERMEDIATE3.getShift()) |
                     external;

      // Find node
      return (AddressNode)nodeMap.get(
         nodeKey(type, address));
   }

   //------------------------------------------------------------------------------------
   private void unregisterNode(AddressNode node)
   {
      // Recursively for children
      Enumeration children = node.children();
      // Children are handled first, so a removed subtree leaves no index entries behind.
      while (children.hasMoreElements())
         unregisterNode((AddressNode)children.nextElement());

      // Remove from map
      String nodeKey = nodeKey(node.getAddressLevel(), node.getStartAddress());
      nodeMap.remove(nodeKey);
   }

   //------------------------------------------------------------------------------------
   private static int insertionIndex(AddressNode parent, AddressNode child)
   {
      // Returns the slot after every sibling whose address is not greater than the child's, so
      // equal addresses keep their insertion order. Children 1, 3, 3, 7 and a new 3 give index 3.
      int index = 0;
      int c = child.getAddress();
      int n = parent.getChildCount();
      for (int i = 0 ; i < n ; i++)
      {
         int u = ((AddressNode)parent.getChildAt(i)).getAddress();
         if (c < u)
            break;

         index = index + 1;
      }

      return index;
   }

   //------------------------------------------------------------------------------------
   private static String nodeKey(AddressLevel type, int address)
   {
      // The level name followed by the decimal address: INTERNAL with 5 gives "INTERNAL5".
      return type.name() + address;
   }
   // </editor-fold>

   // <editor-fold defaultstate="collapsed" desc="Fields">

   //<editor-fold defaultstate="collapsed" desc="Static Functions">
   public static boolean isEmpty(String s)
   {
      return s == null || s.equals("");
   }

   public static String stripChars(String s, String chars)
   {
      // Drops each character of s that appears anywhere in chars: stripping "-_" from "a-b_c"
      // gives "abc".
      StringBuffer sb = new StringBuffer();

      int l = s.length();
      char c;
      for (int i = 0; i < l; i++)
      {
         c = s.charAt(i);
         if (chars.indexOf(c) >= 0)
            continue;

         sb.append(c);
      }

      return sb.toString();
   }
   //</editor-fold>

   // Tree model
   private DefaultTreeModel treeModel;

   // Cached nodes (root, externals, internals)
   private AddressNode root, externalsGroup, internalsGroup;

   // Indexed nodes (id, type => node)
   private Map nodeMap;

   // Other attributes
   private int levels; // bit strategies: 2-levels & 3-levels
   /**
    * Supplies the section for each node that createGroup makes.
    */
   private ModelLoader loader;

   /**
    * The value of levels until build reads the configured count.
    */
   private final static int emptyAddressLevels = -1;

   // </editor-fold>
}
